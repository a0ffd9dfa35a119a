package com.appodeal.ads;

import com.appodeal.ads.utils.Log;

/**
 * Reports interstitial events to the app's callbacks, for the static and the video
 * interstitial alike, and keeps whether one of them is ready.
 */
public final class InterstitialController {

    /**
     * Only logs the events: the callbacks until the app sets its own, or when it sets null.
     */
    static final InterstitialCallbacks LOGGING = new InterstitialCallbacks() {
        @Override
        public void onInterstitialLoaded(boolean isPrecache) {
            Log.log("Interstitial", "Loaded", String.format("precache: %s", isPrecache));
        }

        @Override
        public void onInterstitialFailedToLoad() {
            Log.log("Interstitial", "Failed to load", "");
        }

        @Override
        public void onInterstitialShown() {
            Log.log("Interstitial", "Shown", "");
        }

        @Override
        public void onInterstitialClicked() {
            Log.log("Interstitial", "Clicked", "");
        }

        @Override
        public void onInterstitialClosed() {
            Log.log("Interstitial", "Closed", "");
        }

        @Override
        public void onInterstitialExpired() {
            Log.log("Interstitial", "Expired", "");
        }
    };
    /**
     * The app's callbacks; set through Appodeal.setInterstitialCallbacks.
     */
    static InterstitialCallbacks callbacks = LOGGING;
    /**
     * Interstitials load by themselves (auto cache).
     */
    static boolean autoCache = true;
    /**
     * An interstitial is loaded and not yet shown.
     */
    static boolean available;

    static void notifyLoaded(boolean isPrecache) {
        available = true;
        callbacks.onInterstitialLoaded(isPrecache);
    }

    static void notifyShown() {
        available = false;
    }

    /**
     * Reported only while the other interstitial type has nothing loaded to stand in.
     */
    static void notifyLoadFailed() {
        refresh();
        if (!available) {
            callbacks.onInterstitialFailedToLoad();
        }
    }

    /**
     * Reads again whether a video or static interstitial is loaded.
     */
    static void refresh() {
        VideoAd video = InterstitialManager.getQueue().getCurrentRequest();
        InterstitialRequest interstitial = StaticInterstitialManager.getQueue().getCurrentRequest();
        available = (video != null && !video.isShown() && video.isReady())
                || (interstitial != null && !interstitial.isShown() && interstitial.isReady());
    }
}
