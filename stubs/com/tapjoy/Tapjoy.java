/* Stand-in for the Tapjoy SDK (com.tapjoy), for builds and tests without the real SDK: only the members this project calls. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * SDK entry point. limitedConnect() finishes on the main looper and fails with an empty SDK key;
 * placements got after it fill their content requests.
 */
public class Tapjoy {
    /** When true, every content request succeeds without content. Tests set it; false by default. */
    public static boolean noFill;
    /** What the SDK was given: its key and the user's privacy. */
    public static String sdkKey;
    public static String userConsent;
    public static boolean subjectToGDPR;
    public static boolean belowConsentAge;

    static boolean connected;

    public static void setDebugEnabled(boolean enabled) {
    }

    public static String getVersion() {
        return "12.2.1";
    }

    /**
     * The activity the real SDK shows its content from; the stand-in's content needs none.
     */
    public static void setActivity(Activity activity) {
    }

    public static boolean isLimitedConnected() {
        return connected;
    }

    public static void limitedConnect(Context context, final String sdkKey, final TJConnectListener listener) {
        Tapjoy.sdkKey = sdkKey;
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = !TextUtils.isEmpty(sdkKey);
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static void subjectToGDPR(boolean gdpr) {
        subjectToGDPR = gdpr;
    }

    public static void belowConsentAge(boolean below) {
        belowConsentAge = below;
    }

    public static TJPlacement getLimitedPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
