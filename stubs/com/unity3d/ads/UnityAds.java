/* Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services), for builds and tests without the real SDK: only the members this project calls. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * SDK entry point, with one listener per process. initialize() finishes on the main looper; with
 * an empty game id it fails. Then every placement is ready (or has no fill, with the noFill
 * switch): the listener hears onUnityAdsReady for each placement asked about with isReady() that
 * was not ready yet. A shown placement is reported started at once; click, completion and close
 * are reported when a test asks.
 */
public class UnityAds {
    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        NO_FILL
    }

    public enum FinishState {
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    /** When true, every placement has no fill. Tests set it; false by default. */
    public static boolean noFill;
    /** The game id of the initialize call. */
    public static String gameId;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> asked = new LinkedHashSet<>();
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;
    private static String showing;
    private static boolean completed;

    public static void initialize(Activity activity, final String gameId, IUnityAdsExtendedListener listener, boolean testMode) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        handler.post(() -> {
            initialized = !TextUtils.isEmpty(gameId);
            if (initialized) {
                tellAsked();
            } else {
                UnityAds.listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id");
            }
        });
    }

    public static String getVersion() {
        return "3.0.0";
    }

    public static boolean isReady(String placementId) {
        if (getPlacementState(placementId) == PlacementState.READY) {
            return true;
        }
        asked.add(placementId);
        if (initialized) {
            handler.post(UnityAds::tellAsked);
        }
        return false;
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized || TextUtils.isEmpty(placementId)) {
            return PlacementState.NOT_AVAILABLE;
        }
        return noFill ? PlacementState.NO_FILL : PlacementState.READY;
    }

    public static void show(Activity activity, String placementId) {
        if (getPlacementState(placementId) != PlacementState.READY) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            return;
        }
        showing = placementId;
        completed = false;
        listener.onUnityAdsStart(placementId);
    }

    public static void click() {
        listener.onUnityAdsClick(showing);
    }

    public static void complete() {
        completed = true;
    }

    public static void close() {
        listener.onUnityAdsFinish(showing, completed ? FinishState.COMPLETED : FinishState.SKIPPED);
    }

    private static void tellAsked() {
        for (String placementId : asked) {
            listener.onUnityAdsReady(placementId);
        }
        asked.clear();
    }
}
