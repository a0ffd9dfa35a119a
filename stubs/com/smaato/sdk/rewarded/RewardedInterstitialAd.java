/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.rewarded;

/**
 * A loaded rewarded ad: showAd() reports it started at once; a click, the reward (the video played
 * to its end) and the close are reported when a test asks.
 */
public class RewardedInterstitialAd {
    /**
     * The ad shown last, for a test to click, complete or close.
     */
    public static RewardedInterstitialAd showing;

    private final EventListener listener;

    RewardedInterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        showing = this;
        listener.onAdStarted(this);
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void complete() {
        listener.onAdReward(this);
    }

    public void close() {
        listener.onAdClosed(this);
    }
}
