/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Targeting and options of one ad request, made by {@link Builder}.
 */
public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "EMULATOR";
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> networkExtras;
    private final String requestAgent;
    private final boolean childDirected;
    private final Location location;
    private final int gender;
    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        networkExtras = Collections.unmodifiableMap(new HashMap<>(builder.networkExtras));
        requestAgent = builder.requestAgent;
        childDirected = builder.childDirected;
        location = builder.location;
        gender = builder.gender;
        testDevices = Collections.unmodifiableSet(new HashSet<>(builder.testDevices));
    }

    /**
     * The extras bundle for the mediation adapter, or null.
     */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public boolean isChildDirected() {
        return childDirected;
    }

    public Location getLocation() {
        return location;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Whether the MD5 of the device's ANDROID_ID, as 32 upper-case hex digits, is a test device.
     */
    public boolean isTestDevice(Context context) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
        return testDevices.contains(String.format(Locale.ENGLISH, "%032X", new BigInteger(1, digest)));
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Set<String> testDevices = new HashSet<>();
        private String requestAgent;
        private boolean childDirected;
        private Location location;
        private int gender = GENDER_UNKNOWN;

        /**
         * Extras for one mediation adapter; a second bundle for the same adapter replaces the
         * first.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        // Declared here, in Builder itself, since callers look it up with getDeclaredMethod.
        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
