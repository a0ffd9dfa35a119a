package com.appodeal.ads;

import android.support.annotation.Nullable;

/**
 * What the app tells about its user. Networks read it through UserData, and only while privacy
 * rules allow.
 */
public class UserSettings {

    public enum Gender {
        MALE, FEMALE, OTHER
    }

    @Nullable
    private volatile String userId;
    @Nullable
    private volatile Integer age;
    @Nullable
    private volatile Gender gender;
    @Nullable
    private volatile String zip;

    /**
     * The app's id of the user, sent with the reward call.
     */
    public UserSettings setUserId(@Nullable String userId) {
        this.userId = userId;
        return this;
    }

    public UserSettings setAge(@Nullable Integer age) {
        this.age = age;
        return this;
    }

    public UserSettings setGender(@Nullable Gender gender) {
        this.gender = gender;
        return this;
    }

    public UserSettings setZip(@Nullable String zip) {
        this.zip = zip;
        return this;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public Integer getAge() {
        return age;
    }

    @Nullable
    public Gender getGender() {
        return gender;
    }

    @Nullable
    public String getZip() {
        return zip;
    }
}
