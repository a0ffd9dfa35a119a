/*
 * Keeps static maps from caller keys to views and from views to ImpressionCheck runnables, and
 * polls each tracked view on a main-looper handler. track registers a view once and replaces the
 * view held for a key. It posts the first check after 250 ms and untracks the view when it
 * detaches from its window. Each check calls onImpressionTracked on the first visible poll, resets
 * the visible time on any invisible poll, and stops once continuous visible time reaches the
 * timeout. untrack and untrackKey cancel the pending check and drop the keys that point at the
 * view.
 */
package com.appodeal.ads.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImpressionTracker {
    @VisibleForTesting
    static Handler handler = new Handler(Looper.getMainLooper());
    @VisibleForTesting
    static Map<View, ImpressionCheck> trackedViews = new HashMap<>();
    @VisibleForTesting
    static Map<Object, View> viewsByKey = new HashMap<>();

    public static void track(Object key, View view, int displayTimeout, ImpressionListener listener, String name) {
        // When the key maps to a different view, that view's tracking is cancelled and the key
        // freed; when it maps to the same view, the existing check, listener and timeout are kept.
        if (viewsByKey.containsKey(key)) {
            View previousView = viewsByKey.get(key);
            if (!previousView.equals(view)) {
                if (trackedViews.containsKey(previousView)) {
                    untrack(previousView);
                }
                viewsByKey.remove(key);
            }
        }
        // A view already tracked under some other key keeps its existing check, and the new key is
        // not recorded for it.
        if (!trackedViews.containsKey(view)) {
            ImpressionCheck check = new ImpressionCheck(view, displayTimeout, listener, name);
            viewsByKey.put(key, view);
            trackedViews.put(view, check);
            handler.postDelayed(check, 250);

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    //no-op
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    untrack(v);
                    // The listener removes itself after the detach, so a view tracked again later
                    // gets a fresh one.
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    public static void untrack(View view) {
        ImpressionCheck check = trackedViews.get(view);
        if (check != null) {
            handler.removeCallbacks(check);
            trackedViews.remove(view);
            // Several keys can point to the same view, so every matching entry is removed, not
            // only the first.
            Iterator<Map.Entry<Object, View>> iterator = viewsByKey.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Object, View> entry = iterator.next();
                if (entry.getValue().equals(view)) {
                    iterator.remove();
                }
            }
        }
    }

    public static void untrackKey(Object key) {
        View view = viewsByKey.get(key);
        if (view != null) {
            untrack(view);
        }
    }

    // Polls the view every 250 ms and accumulates the time it stays visible
    @VisibleForTesting
    static class ImpressionCheck implements Runnable {
        private View view;
        private ImpressionListener listener;
        private int trackedTime;
        private int timeoutMs;
        private boolean impressionNotified;
        private boolean loggedMissing;
        private final String name;

        ImpressionCheck(View view, int timeoutMs, ImpressionListener listener, String name) {
            this.view = view;
            this.listener = listener;
            this.timeoutMs = timeoutMs;
            this.name = name;
        }

        @Override
        public void run() {
            if (AdUtils.isVisible(Appodeal.context, view)) {
                // Visible time grows in 250 ms steps: with timeoutMs 1000, four visible polls in a
                // row give 250, 500, 750 and 1000, and the fourth ends tracking.
                trackedTime += 250;
                if (!impressionNotified && listener != null) {
                    impressionNotified = true;
                    listener.onImpressionTracked();
                }
            } else {
                if (!loggedMissing) {
                    Log.log(
                            "SDK",
                            "Info",
                            String.format(
                                    "%s impression wasn't tracked. Please check your integration or contact out support team: support@sdk.example",
                                    name
                            ),
                            Log.LogLevel.debug
                    );
                    loggedMissing = true;
                }
                trackedTime = 0;
            }
            // trackedTime > 0 stops an invisible poll from ending tracking when timeoutMs is 0 or
            // less; such a timeout ends tracking on the first visible poll without calling
            // onImpressionTimeout. untrack runs before the callback, so no further poll is posted.
            if (trackedTime > 0 && trackedTime >= timeoutMs) {
                untrack(view);
                if (listener != null && timeoutMs > 0) {
                    listener.onImpressionTimeout();
                }
            } else {
                handler.postDelayed(this, 250);
            }
        }
    }

    public interface ImpressionListener {
        void onImpressionTracked();

        void onImpressionTimeout();
    }
}
