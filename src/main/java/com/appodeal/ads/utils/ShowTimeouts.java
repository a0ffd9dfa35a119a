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
    public static void scheduleTimeout(final int impressionId, final String adType) {
        // A main-looper handler, so the timeout callback and its removal from pendingTimeouts run
        // on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeoutCallback = new Runnable() {
            @Override
            public void run() {
                Log.log(notShownException(impressionId, adType));
                // Drops its own entry after firing so that a later cancelTimeout for this id does
                // nothing; a newer entry for the id stays.
                if (pendingTimeouts.get(impressionId) != null && pendingTimeouts.get(impressionId).second == this) {
                    pendingTimeouts.remove(impressionId);
                }
            }
        };
        handler.postDelayed(timeoutCallback, 3000);
        // Scheduling the same id again overwrites its entry, so cancelTimeout reaches only the
        // latest callback.
        pendingTimeouts.put(impressionId, new Pair<>(handler, timeoutCallback));
    }

    public static void cancelTimeout(int impressionId) {
        // Unknown ids, and ids whose timeout already fired, are ignored.
        if (pendingTimeouts.get(impressionId) != null) {
            ((Handler)pendingTimeouts.get(impressionId).first).removeCallbacks((Runnable) pendingTimeouts.get(impressionId).second);
            pendingTimeouts.remove(impressionId);
        }
    }

    static Exception notShownException(int impressionId, String adType) {
        return new SdkException(String.format("%s %s was not shown", AdUtils.formatName(adType), AdUtils.formatId(impressionId)));
    }
}
