/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the SDK. {@link Builder#build} sets the API key and the listener; a session
 * then starts on {@link #onStartSession} when the key is not empty, and reports onSessionStarted
 * on the main looper. With an empty key no session starts.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /**
     * Set by a test to make every ad load of this SDK report no fill.
     */
    public static boolean noFill;

    private static String apiKey;
    private static FlurryAgentListener listener;
    private static boolean logEnabled;
    private static int logLevel;
    private static boolean sessionActive;
    // The consent and user settings last set; public for tests to read.
    public static FlurryConsent consent;
    public static boolean reportLocation;
    // -1 while no gender is set
    public static byte gender = -1;
    public static int age;
    private static final Map<String, String> origins = new HashMap<>();

    private FlurryAgent() {
    }

    public static String getReleaseVersion() {
        return "1.0.0-standin";
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void onStartSession(Context context) {
        if (sessionActive) {
            return;
        }
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "No API key: build the agent with a key before starting a session");
            return;
        }
        sessionActive = true;
        final FlurryAgentListener sessionListener = listener;
        if (sessionListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sessionListener.onSessionStarted();
                }
            });
        }
    }

    public static void updateFlurryConsent(FlurryConsent flurryConsent) {
        consent = flurryConsent;
    }

    public static void addOrigin(String originName, String originVersion) {
        origins.put(originName, originVersion);
    }

    public static void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static void setGender(byte value) {
        gender = value;
    }

    public static void setAge(int value) {
        age = value;
    }

    /**
     * Collects the settings of the agent; build hands them to the SDK together with the key.
     */
    public static class Builder {
        private FlurryAgentListener listener;
        private FlurryConsent consent;
        private boolean logEnabled;
        private int logLevel;

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withConsent(FlurryConsent consent) {
            this.consent = consent;
            return this;
        }

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.apiKey = apiKey;
            FlurryAgent.listener = listener;
            FlurryAgent.logEnabled = logEnabled;
            FlurryAgent.logLevel = logLevel;
            if (consent != null) {
                FlurryAgent.consent = consent;
            }
        }
    }
}
