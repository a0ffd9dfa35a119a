package com.appodeal.ads.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.exception.SdkException;

public class ShowTimeouts {
    private static SparseArray<Pair<Handler, Runnable>> pendingTimeouts = new SparseArray<>();

    // Logs an error if the timeout is not cancelled within 3 seconds
    public static void scheduleTimeout(final int adType, final String networkName) {
        // A main-looper handler, so the timeout callback and its removal from pendingTimeouts run
        // on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeoutCallback = new Runnable() {
            @Override
            public void run() {
                Log.log(notShownException(adType, networkName));
                // Drops its own entry after firing so that a later cancelTimeout for this ad type
                // does nothing; a newer entry for the ad type stays.
                if (pendingTimeouts.get(adType) != null && pendingTimeouts.get(adType).second == this) {
                    pendingTimeouts.remove(adType);
                }
            }
        };
        handler.postDelayed(timeoutCallback, 3000);
        // Scheduling the same ad type again overwrites its entry, so cancelTimeout reaches only
        // the latest callback.
        pendingTimeouts.put(adType, new Pair<>(handler, timeoutCallback));
    }

    public static void cancelTimeout(int adType) {
        // Unknown ad types, and those whose timeout already fired, are ignored.
        if (pendingTimeouts.get(adType) != null) {
            pendingTimeouts.get(adType).first.removeCallbacks(pendingTimeouts.get(adType).second);
            pendingTimeouts.remove(adType);
        }
    }

    static Exception notShownException(int adType, String networkName) {
        return new SdkException(String.format("%s %s was not shown", AdUtils.formatName(networkName), AdUtils.formatId(adType)));
    }
}
