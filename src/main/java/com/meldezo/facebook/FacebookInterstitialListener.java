/*
 * Translates Audience Network interstitial events into FullScreenAdListener calls. A successful
 * load passes the owning wrapper, the impression log counts as the ad being shown, clicks are
 * forwarded, and dismissal reports a close. Both error and dismissal destroy the network ad before
 * reporting.
 */
package com.meldezo.facebook;

import com.meldezo.sdk.FullScreenAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialListener implements AdListener, InterstitialAdListener {

    private FacebookInterstitial facebookInterstitial;
    private FullScreenAdListener fullScreenAdListener;

    FacebookInterstitialListener(FacebookInterstitial facebookInterstitial, FullScreenAdListener fullScreenAdListener) {
        this.facebookInterstitial = facebookInterstitial;
        this.fullScreenAdListener = fullScreenAdListener;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (ad != null) {
            ad.destroy();
        }
        // Close is always reported with false. The wrapper's own interstitial field is not cleared
        // here.
        fullScreenAdListener.onFullScreenAdClosed(false);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (ad != null) {
            ad.destroy();
        }
        // Every load error maps to NoFill regardless of its code.
        fullScreenAdListener.onFullScreenAdFailedToLoad(com.meldezo.sdk.AdError.NoFill);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        fullScreenAdListener.onFullScreenAdLoaded(facebookInterstitial);
    }

    @Override
    public void onAdClicked(Ad ad) {
        fullScreenAdListener.onFullScreenAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Being shown is tied to the impression log rather than to onInterstitialDisplayed, which
        // does nothing.
        fullScreenAdListener.onFullScreenAdShown();
    }
}
