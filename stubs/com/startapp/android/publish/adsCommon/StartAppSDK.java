/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;

/**
 * SDK entry point. init() keeps the app id that later loads need: with an empty app id every
 * load fails.
 */
public final class StartAppSDK {
    /** When true, every load of this SDK reports no fill. Tests set it; false by default. */
    public static boolean noFill;

    public static String appId;
    public static String devId;
    public static SDKAdPreferences preferences;
    public static boolean consentGranted;

    private StartAppSDK() {
    }

    /**
     * Starts the SDK for a developer and app id. The last flag is an SDK option the stand-in
     * does not use.
     */
    public static void init(Activity activity, String devId, String appId, SDKAdPreferences preferences, boolean option) {
        StartAppSDK.devId = devId;
        init(activity, appId, preferences, option);
    }

    /**
     * Starts the SDK for an app id. The last flag is an SDK option the stand-in does not use.
     */
    public static void init(Activity activity, String appId, SDKAdPreferences preferences, boolean option) {
        StartAppSDK.appId = appId;
        StartAppSDK.preferences = preferences;
    }

    /**
     * Why a load fails now, or null when it fills: no app id (init not called, or called with an
     * empty one) or the noFill switch. The stand-in's ad classes share this check.
     */
    public static String getLoadError() {
        if (appId == null || appId.isEmpty()) {
            return "SDK not initialized with an app id";
        }
        return noFill ? "No fill" : null;
    }

    /**
     * Records the user's answer. The consent type and its time are taken as given.
     */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean granted) {
        consentGranted = granted;
    }
}
