/*
 * Shows a loaded AppLovin interstitial. When the inherited ad is present, a new interstitial
 * dialog is built for the given activity, the single inherited AppLovin listener receives display,
 * click and video playback events, and the ad is rendered. Otherwise the show failure is reported
 * at once.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinInterstitial extends ApplovinFullScreenAd {

    ApplovinInterstitial(@NonNull String adToken, @NonNull AppLovinSdk appLovinSdk, @NonNull FullScreenAdListener listener) {
        super(adToken, appLovinSdk, listener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // A null ad means nothing has been loaded, so the failure goes straight to the listener
        // and no dialog is created.
        if (appLovinAd != null) {
            // A fresh dialog is created on each call and is bound to the activity passed in.
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(appLovinSdk, activity);
            interstitialAd.setAdDisplayListener(applovinFullScreenAdListener);
            interstitialAd.setAdClickListener(applovinFullScreenAdListener);
            interstitialAd.setAdVideoPlaybackListener(applovinFullScreenAdListener);
            interstitialAd.showAndRender(appLovinAd);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

    @Override
    public void destroy() {

    }
}
