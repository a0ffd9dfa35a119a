/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial of one ad unit: the load result comes on the main looper; a show is reported at
 * once; click and close are reported when a test asks. The adapter's required-class check also
 * names it.
 */
public class MTGInterstitialHandler {
    /**
     * The ad shown last and not closed yet, for a test to click or close.
     */
    public static MTGInterstitialHandler showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        loaded = false;
        final String error = MIntegralSDKFactory.getMIntegralSDK().checkLoad(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onInterstitialLoadFail(error);
                } else {
                    loaded = true;
                    listener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    /**
     * Shows a loaded ad once; without one nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = this;
        listener.onInterstitialShowSuccess();
    }

    public void click() {
        listener.onInterstitialAdClick();
    }

    public void close() {
        showing = null;
        listener.onInterstitialClosed();
    }
}
