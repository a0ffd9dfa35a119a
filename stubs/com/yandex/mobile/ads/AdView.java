/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

/**
 * Banner view of one block. It loads an ad of the block and reports the result through its
 * listener on the main looper.
 */
public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private AdEventListener listener;
    private String blockId;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdEventListener(@Nullable AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad of the block; without a block id or size, or with the noFill switch, the load
     * fails.
     */
    public void loadAd(AdRequest request) {
        loaded = false;
        final AdRequestError error = adSize == null ? new AdRequestError(1, "no ad size") : MobileAds.getLoadError(blockId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailedToLoad(error);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Reports a tap on the loaded ad, which leaves the app. Only tests call it.
     */
    public void click() {
        if (loaded && listener != null) {
            listener.onAdLeftApplication();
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
