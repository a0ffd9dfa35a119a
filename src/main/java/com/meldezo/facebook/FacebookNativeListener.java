package com.meldezo.facebook;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

/**
 * Maps Audience Network native events to NativeListener. A loaded ad is turned into a
 * NativeAdObject by FacebookNative; the NativeAd that asked for it fills in the bid data.
 */
public class FacebookNativeListener implements NativeAdListener {

    private FacebookNative facebookNative;
    private NativeListener nativeListener;

    FacebookNativeListener(FacebookNative facebookNative, NativeAd nativeAd, NativeListener nativeListener) {
        this.facebookNative = facebookNative;
        this.nativeListener = nativeListener;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        nativeListener.onNativeLoaded(facebookNative.createNativeAd((NativeAdBase) ad));
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        // Every load error is reported as NoFill, whatever the Audience Network error was.
        if (ad != null) {
            ad.destroy();
        }
        nativeListener.onNativeFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onAdClicked(Ad ad) {
        nativeListener.onNativeClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
