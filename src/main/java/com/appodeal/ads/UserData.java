package com.appodeal.ads;

import android.support.annotation.Nullable;

/**
 * What networks may know about the user at one moment: the app's user settings, the device's last
 * location and its IP address. Any value may be missing.
 */
public class UserData {
    @Nullable
    private final Integer age;
    @Nullable
    private final UserSettings.Gender gender;
    @Nullable
    private final String zip;
    @Nullable
    private final String ip;
    @Nullable
    private final Float latitude;
    @Nullable
    private final Float longitude;

    UserData(@Nullable Integer age, @Nullable UserSettings.Gender gender, @Nullable String zip, @Nullable String ip,
             @Nullable Float latitude, @Nullable Float longitude) {
        this.age = age;
        this.gender = gender;
        this.zip = zip;
        this.ip = ip;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Nullable
    public Integer getAge() {
        return age;
    }

    @Nullable
    public UserSettings.Gender getGender() {
        return gender;
    }

    @Nullable
    public String getZip() {
        return zip;
    }

    @Nullable
    public String getIp() {
        return ip;
    }

    @Nullable
    public Float getLatitude() {
        return latitude;
    }

    @Nullable
    public Float getLongitude() {
        return longitude;
    }
}
