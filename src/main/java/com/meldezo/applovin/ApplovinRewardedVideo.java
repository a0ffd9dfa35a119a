/*
 * Shows a loaded AppLovin rewarded ad by creating an incentivized interstitial from the inherited
 * SDK and passing it the inherited ad with the activity. Without a loaded ad, the show failure
 * goes straight to the listener with RendererNotReady.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinRewardedVideo extends ApplovinFullScreenAd {

    ApplovinRewardedVideo(@NonNull String adToken, @NonNull AppLovinSdk appLovinSdk, @NonNull FullScreenAdListener listener) {
        super(adToken, appLovinSdk, listener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        if (appLovinAd != null) {
            AppLovinIncentivizedInterstitial incentivizedInterstitial =
                    AppLovinIncentivizedInterstitial.create(appLovinSdk);

            // The same inherited listener object fills all four callback parameters of this show
            // call, so that one object receives every event the call reports.
            incentivizedInterstitial.show(appLovinAd, activity,
                    applovinFullScreenAdListener,
                    applovinFullScreenAdListener,
                    applovinFullScreenAdListener,
                    applovinFullScreenAdListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

    @Override
    public void destroy() {

    }
}
