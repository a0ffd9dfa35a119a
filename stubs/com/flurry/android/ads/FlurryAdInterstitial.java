/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android.ads;

import android.content.Context;

/**
 * Full-screen ad of one ad space: displayed at once; click, video completion and close are
 * reported when a test asks.
 */
public class FlurryAdInterstitial {
    /**
     * The ad displayed last and not closed yet, for a test to click, complete or close.
     */
    public static FlurryAdInterstitial showing;

    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private FlurryAdTargeting targeting;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void fetchAd() {
        ready = false;
        AdFetch.start(adSpace, new AdFetch.Result() {
            @Override
            public void onFetched() {
                ready = true;
                if (listener != null) {
                    listener.onFetched(FlurryAdInterstitial.this);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (listener != null) {
                    listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, errorCode);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays a fetched ad once; without one it fails as a render error.
     */
    public void displayAd() {
        if (listener == null) {
            return;
        }
        if (!ready) {
            listener.onError(this, FlurryAdErrorType.RENDER, AdFetch.ERROR_INVALID_REQUEST);
            return;
        }
        ready = false;
        showing = this;
        listener.onDisplay(this);
    }

    public void click() {
        if (listener != null) {
            listener.onClicked(this);
        }
    }

    public void complete() {
        if (listener != null) {
            listener.onVideoCompleted(this);
        }
    }

    public void close() {
        showing = null;
        if (listener != null) {
            listener.onClose(this);
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
