/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SDK entry point. configure() keeps the app id and the zones that later requests may use: a
 * request fills, on the main looper, only for a zone of an app configured with a non-empty id.
 */
public class AdColony {
    /** When true, every request of this SDK reports no fill. Tests set it; false by default. */
    public static boolean noFill;
    /** The app id and zones of the last configure call. */
    public static String appId;
    public static List<String> zoneIds = Collections.emptyList();
    static AdColonyRewardListener rewardListener;
    private static AdColonyAppOptions appOptions;

    public static String getSDKVersion() {
        return h.a;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return true;
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        appOptions = options;
        AdColony.appId = appId;
        AdColony.zoneIds = Arrays.asList(zoneIds);
        return !TextUtils.isEmpty(appId);
    }

    /**
     * The listener told of the rewards of the ads shown from now on.
     */
    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        final boolean filled = !noFill && !TextUtils.isEmpty(appId) && zoneIds.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
