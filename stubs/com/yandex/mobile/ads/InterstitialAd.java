/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

/**
 * Full-screen ad of one block: the load result comes on the main looper; a show is reported at
 * once; a click and the close are reported when a test asks.
 */
public class InterstitialAd {
    /**
     * The ad shown last, for a test to click or close.
     */
    public static InterstitialAd showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private InterstitialEventListener listener;
    private String blockId;
    /** The request of the last load. */
    public AdRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setInterstitialEventListener(@Nullable InterstitialEventListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad of the block; without a block id, or with the noFill switch, the load fails.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        loaded = false;
        final AdRequestError error = MobileAds.getLoadError(blockId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onInterstitialFailedToLoad(error);
                } else {
                    loaded = true;
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    /**
     * Shows a loaded ad once; without one nothing happens.
     */
    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            showing = this;
            listener.onInterstitialShown();
        }
    }

    public void click() {
        if (listener != null) {
            listener.onAdLeftApplication();
        }
    }

    public void close() {
        if (listener != null) {
            listener.onInterstitialDismissed();
        }
    }

    /**
     * Drops the ad and the listener; pending results are not delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
