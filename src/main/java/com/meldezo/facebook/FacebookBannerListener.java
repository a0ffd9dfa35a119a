/*
 * Relays Audience Network banner callbacks to the SDK's BannerListener. A successful load hands
 * control back to the owning FacebookBanner to fill its container, clicks are forwarded, and every
 * error becomes a NoFill failure.
 */
package com.meldezo.facebook;

import android.support.annotation.NonNull;

import com.meldezo.sdk.BannerListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookBannerListener implements AdListener {

    private FacebookBanner facebookBanner;
    private BannerListener bannerListener;

    FacebookBannerListener(@NonNull FacebookBanner facebookBanner, BannerListener bannerListener) {
        this.facebookBanner = facebookBanner;
        this.bannerListener = bannerListener;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The failed ad is destroyed before the failure is reported, and every network error maps
        // to NoFill whatever its code.
        if (ad != null) {
            ad.destroy();
        }
        bannerListener.onBannerFailedToLoad(com.meldezo.sdk.AdError.NoFill);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        facebookBanner.fillContainer();
    }

    @Override
    public void onAdClicked(Ad ad) {
        bannerListener.onBannerClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
