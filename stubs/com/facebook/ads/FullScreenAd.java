/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import org.json.JSONObject;

/**
 * Full-screen ad of a placement: shown once, then invalidated; a click is reported when a test
 * asks.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    final String placementId;
    L listener;
    private boolean loaded;
    private boolean invalidated;
    /**
     * Keeps whether a load filled the ad and reports it to the listener set then.
     */
    final BidPayload.Loader loader = new BidPayload.Loader() {
        @Override
        public AdListener onLoad(JSONObject creative) {
            loaded = creative != null;
            return listener;
        }
    };

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAdFromBid(String bidPayload) {
        BidPayload.load(this, placementId, bidPayload, loader);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    /**
     * Shows the ad once: a shown ad is invalidated and logs its impression.
     */
    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        invalidated = true;
        onShow();
        listener.onLoggingImpression(this);
        return true;
    }

    /**
     * Makes the ad the one showing and reports what comes before its impression.
     */
    abstract void onShow();

    public void click() {
        listener.onAdClicked(this);
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
