/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad: shown at once; click and dismiss are reported when a test asks.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    /**
     * The ad last shown, for a test to click or dismiss.
     */
    public static InterstitialAd showing;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void loadAd() {
        BidPayload.load(this, placementId, loader);
    }

    @Override
    void onShow() {
        showing = this;
        listener.onInterstitialDisplayed(this);
    }

    public void dismiss() {
        showing = null;
        listener.onInterstitialDismissed(this);
    }
}
