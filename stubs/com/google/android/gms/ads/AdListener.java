/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads;

/**
 * Events of a banner, interstitial or native ad load; override the ones wanted.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
