/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;

/**
 * Targeting and price floor of one request.
 */
public class AdPreferences {
    private double minCpm;
    private int age;
    private SDKAdPreferences.Gender gender;

    public void setMinCpm(double minCpm) {
        this.minCpm = minCpm;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(SDKAdPreferences.Gender gender) {
        this.gender = gender;
    }
}
