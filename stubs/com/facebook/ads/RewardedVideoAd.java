/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

/**
 * Rewarded video: shown at once; click, completion and close are reported when a test asks.
 */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    /**
     * The ad last shown, for a test to click, complete or close.
     */
    public static RewardedVideoAd showing;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void onShow() {
        showing = this;
    }

    public void complete() {
        listener.onRewardedVideoCompleted();
    }

    public void close() {
        showing = null;
        listener.onRewardedVideoClosed();
    }
}
