/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.adsCommon;

/**
 * Targeting given at init.
 */
public class SDKAdPreferences {
    public enum Gender {
        MALE,
        FEMALE
    }

    public int age;
    public Gender gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
