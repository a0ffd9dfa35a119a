/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Full-screen ad: shown at once; click and dismiss are reported when a test asks.
 */
public class InterstitialAd implements Ad {
    /**
     * The ad last shown, for a test to click or dismiss.
     */
    public static InterstitialAd showing;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        BidPayload.load(this, placementId, new BidPayload.Loader() {
            @Override
            public AdListener onLoad(JSONObject creative) {
                loaded = creative != null;
                return listener;
            }
        });
    }

    public void loadAdFromBid(String bidPayload) {
        BidPayload.load(this, placementId, bidPayload, new BidPayload.Loader() {
            @Override
            public AdListener onLoad(JSONObject creative) {
                loaded = creative != null;
                return listener;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    /**
     * Shows the ad once: a shown ad is invalidated.
     */
    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        invalidated = true;
        showing = this;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        return true;
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void dismiss() {
        showing = null;
        listener.onInterstitialDismissed(this);
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
