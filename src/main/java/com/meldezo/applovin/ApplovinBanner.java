/*
 * Loads one AppLovin banner in two steps. load asks the AppLovin ad service for the next ad of the
 * token and passes a new ApplovinBannerListener built from this object and the banner listener.
 * fillContainer takes the loaded ad and that listener object. It renders the ad into a banner-size
 * AppLovinAdView inside the BannerView and wires BannerView.destroy to release the view. Only then
 * does it report the load.
 */
package com.meldezo.applovin;

import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

/**
 * Loads one AppLovin banner for an ad token and renders it into the BannerView.
 */
public class ApplovinBanner {
    private BannerView bannerView;
    private String adToken;
    private AppLovinSdk appLovinSdk;
    private BannerListener listener;
    private AppLovinAdView adView;

    ApplovinBanner(@NonNull BannerView bannerView, @NonNull String adToken, @NonNull AppLovinSdk appLovinSdk,
                   @NonNull BannerListener listener) {
        this.bannerView = bannerView;
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    public void load() {
        appLovinSdk.getAdService().loadNextAdForAdToken(adToken, new ApplovinBannerListener(this, listener));
    }

    void fillContainer(AppLovinAd appLovinAd, ApplovinBannerListener applovinBannerListener) {
        adView = new AppLovinAdView(appLovinSdk, AppLovinAdSize.BANNER, bannerView.getContext());
        adView.setAdClickListener(applovinBannerListener);
        adView.renderAd(appLovinAd);
        // BannerView.destroy runs this, so destroying the container also destroys the AppLovin
        // view.
        bannerView.setDestroyRunnable(new Runnable() {
            @Override
            public void run() {
                adView.destroy();
            }
        });
        // The height is given in dp, and setBannerHeight multiplies it by the display density. For
        // example, at density 2 this gives a minimum height of 100 px.
        bannerView.setBannerHeight(50);
        bannerView.addView(adView);
        // Reported last, so the listener receives a container that already holds the rendered ad.
        listener.onBannerLoaded(bannerView);
    }
}
