/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

import android.app.Activity;

/**
 * Full-screen ad: a show opens it at once; a click (expanded) and the close (dismissed) are
 * reported when a test asks.
 */
public class InterstitialAd implements Ad {
    /**
     * The ad shown last and not closed yet, for a test to click or close.
     */
    public static InterstitialAd showing;

    private AdListener listener;
    private AdController adController;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        adController = null;
        AdController.load(this, null, listener, new AdController.Result() {
            @Override
            public void onLoaded(AdController controller) {
                adController = controller;
            }
        });
        return true;
    }

    /**
     * Shows a loaded ad once; false without one.
     */
    public boolean showAd() {
        if (adController == null) {
            return false;
        }
        adController = null;
        showing = this;
        return true;
    }

    public void click() {
        listener.onAdExpanded(this);
    }

    public void close() {
        showing = null;
        listener.onAdDismissed(this);
    }
}
