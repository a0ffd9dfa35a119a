package com.appodeal.ads.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.appodeal.ads.AdObject;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells when a loaded ad object expires. The lifetime is the "expiry" value (ms) of the object's
 * config; 0 or less, or no config, means it never expires. The listener runs on the main thread.
 */
public class ExpiryTracker {

    public interface ExpiryListener<T> {
        void onExpired(T adObject);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<AdObject, Runnable> pending = new HashMap<>();

    /**
     * Starts the object's timer. A timer already running for it is replaced.
     */
    public static <T extends AdObject> void track(@NonNull final T adObject, @NonNull final ExpiryListener<T> listener) {
        cancel(adObject);
        JSONObject config = adObject.getJsonData();
        long expiry = config != null ? config.optLong("expiry") : 0;
        if (expiry <= 0) {
            return;
        }
        Runnable expiryTask = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // A cancel that raced with the post has already removed this task.
                    if (pending.get(adObject) != this) {
                        return;
                    }
                    pending.remove(adObject);
                }
                listener.onExpired(adObject);
            }
        };
        synchronized (pending) {
            pending.put(adObject, expiryTask);
        }
        handler.postDelayed(expiryTask, expiry);
    }

    public static void cancel(AdObject adObject) {
        Runnable expiryTask;
        synchronized (pending) {
            expiryTask = pending.remove(adObject);
        }
        if (expiryTask != null) {
            handler.removeCallbacks(expiryTask);
        }
    }

    public static void cancelAll(Collection<? extends AdObject> adObjects) {
        for (AdObject adObject : adObjects) {
            cancel(adObject);
        }
    }
}
