/*
 * Base for the AppLovin full-screen wrappers, holding the ad token, SDK instance and framework
 * listener. load asks the SDK's ad service for the ad tied to the token; the result arrives
 * through an ApplovinFullScreenAdListener, which writes the received AppLovinAd into the protected
 * field for subclasses to use.
 */
package com.meldezo.applovin;

import android.support.annotation.NonNull;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

abstract class ApplovinFullScreenAd extends FullScreenAdObject {
    protected AppLovinAd appLovinAd;
    protected FullScreenAdListener listener;
    ApplovinFullScreenAdListener applovinFullScreenAdListener;
    AppLovinSdk appLovinSdk;
    private String adToken;

    ApplovinFullScreenAd(@NonNull String adToken, @NonNull AppLovinSdk appLovinSdk,
                         @NonNull FullScreenAdListener listener) {
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    public void load() {
        AppLovinAdService adService = appLovinSdk.getAdService();
        // A new listener is created on each call, so its finished flag starts false.
        applovinFullScreenAdListener = new ApplovinFullScreenAdListener(this, listener);
        adService.loadNextAdForAdToken(adToken, applovinFullScreenAdListener);
    }
}
