/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Rewarded video: shown at once; click, completion and close are reported when a test asks.
 */
public class RewardedVideoAd implements Ad {
    /**
     * The ad last shown, for a test to click, complete or close.
     */
    public static RewardedVideoAd showing;

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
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
        listener.onLoggingImpression(this);
        return true;
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void complete() {
        listener.onRewardedVideoCompleted();
    }

    public void close() {
        showing = null;
        listener.onRewardedVideoClosed();
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
