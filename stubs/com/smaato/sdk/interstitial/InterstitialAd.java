/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.interstitial;

import android.app.Activity;

/**
 * A loaded full-screen ad: showAd() reports it opened at once; a click and the close are reported
 * when a test asks.
 */
public class InterstitialAd {
    /**
     * The ad shown last, for a test to click or close.
     */
    public static InterstitialAd showing;
    /** How long a loaded ad may wait for its show, in ms. */
    static final long TTL = 5 * 60 * 1000;

    private final EventListener listener;
    boolean shown;

    InterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        shown = true;
        showing = this;
        listener.onAdOpened(this);
        listener.onAdImpression(this);
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void close() {
        listener.onAdClosed(this);
    }
}
