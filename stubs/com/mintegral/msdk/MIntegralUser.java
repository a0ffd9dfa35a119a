/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk;

/**
 * User data reported to the SDK. Gender: 1 male, 2 female.
 */
public class MIntegralUser {
    public int gender;
    public int age;
    public double lat;
    public double lng;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
