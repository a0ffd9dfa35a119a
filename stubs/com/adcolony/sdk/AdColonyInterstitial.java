/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

/**
 * A filled full-screen ad: shown once and reported opened at once; click, completion (a reward),
 * close and expiry are reported when a test asks. The adapter's required-class check also names it.
 */
public class AdColonyInterstitial {
    /** The ad filled last, for a test to expire. */
    public static AdColonyInterstitial filled;
    /** The ad shown last, for a test to click, complete or close. */
    public static AdColonyInterstitial showing;

    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean expired;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
        filled = this;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired || shown || listener == null) {
            return false;
        }
        shown = true;
        showing = this;
        listener.onOpened(this);
        return true;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }

    public void click() {
        listener.onClicked(this);
    }

    public void complete() {
        AdColony.rewardListener.onReward(new AdColonyReward(true));
    }

    public void close() {
        listener.onClosed(this);
    }

    public void expire() {
        expired = true;
        listener.onExpiring(this);
    }
}
