/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad of one ad unit: shown (opened) at once; click and close are reported when a test
 * asks.
 */
public class InterstitialAd {
    /**
     * The ad shown last and not closed yet, for a test to click or close.
     */
    public static InterstitialAd showing;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        AdLoad.start(adUnitId, new AdLoad.Result() {
            @Override
            public void onLoaded() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public boolean isLoaded() {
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
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    public void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void close() {
        showing = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
