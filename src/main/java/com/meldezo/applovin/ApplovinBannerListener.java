/*
 * Forwards AppLovin load and click callbacks for one banner to the framework's BannerListener. A
 * received ad is passed, together with this listener, to the owning ApplovinBanner's
 * fillContainer.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;

public class ApplovinBannerListener implements AppLovinAdClickListener, AppLovinAdLoadListener {
    private ApplovinBanner applovinBanner;
    private BannerListener listener;

    ApplovinBannerListener(ApplovinBanner applovinBanner, BannerListener bannerListener) {
        this.applovinBanner = applovinBanner;
        this.listener = bannerListener;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        applovinBanner.fillContainer(appLovinAd, this);
    }

    @Override
    public void failedToReceiveAd(int i) {
        // Every AppLovin error code, whatever its value, is reported as NoFill.
        listener.onBannerFailedToLoad(AdError.NoFill);
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        listener.onBannerClicked();
    }
}
