/* Stand-in for the Vungle SDK (com.vungle.warren), for builds and tests without the real SDK: only the members this project calls. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK entry point. init() finishes on the main looper and fails with an empty app id; loads then
 * fill a placement, on the main looper, unless the placement is empty or the noFill switch is on.
 * A played ad is reported started at once; click, completion and close (the ad's end) are
 * reported when a test asks.
 */
public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    /** When true, every load of this SDK fails as no fill. Tests set it; false by default. */
    public static boolean noFill;
    /** The app id of the init call and the consent last set. */
    public static String appId;
    public static Consent consent;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static String playing;
    private static PlayAdCallback playCallback;
    private static boolean completed;
    private static boolean clicked;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        Vungle.appId = appId;
        handler.post(() -> {
            initialized = !TextUtils.isEmpty(appId);
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.onError(new VungleException(VungleException.CONFIGURATION_ERROR));
            }
        });
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        handler.post(() -> {
            if (!initialized || TextUtils.isEmpty(placementId) || noFill) {
                callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            return;
        }
        playing = placementId;
        playCallback = callback;
        completed = false;
        clicked = false;
        callback.onAdStart(placementId);
    }

    public static void click() {
        clicked = true;
    }

    public static void complete() {
        completed = true;
    }

    public static void close() {
        playCallback.onAdEnd(playing, completed, clicked);
    }
}
