package com.appodeal.ads;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The user's profile: the settings the app gave (one set per process) and, on request, a UserData
 * snapshot that adds the device's location and IP address.
 */
public class UserProfileProvider {
    private static final UserSettings userSettings = new UserSettings();
    private static final UserProfileProvider instance = new UserProfileProvider();

    private UserProfileProvider() {
    }

    /**
     * The profile is one per process, so any context gives the same one.
     */
    public static UserProfileProvider from(Context context) {
        return instance;
    }

    /**
     * The settings the app fills in.
     */
    public static UserSettings getUserSettings() {
        return userSettings;
    }

    @Nullable
    public String getUserId() {
        return userSettings.getUserId();
    }

    /**
     * A snapshot of the user's data now. Callers check the privacy rules first.
     */
    @NonNull
    public static UserData getUserData(Context context) {
        Location location = context != null ? AdUtils.getLocation(context) : null;
        return new UserData(
                userSettings.getAge(),
                userSettings.getGender(),
                userSettings.getZip(),
                getIpAddress(),
                location != null ? (float) location.getLatitude() : null,
                location != null ? (float) location.getLongitude() : null);
    }

    /**
     * The first IPv4 address of an active, non-loopback interface, or null.
     */
    @Nullable
    private static String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
        return null;
    }
}
