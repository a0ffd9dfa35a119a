/*
 * Loads AdMob unified native ads and wraps each one for the native controller. loadAd builds an
 * AdLoader with two callbacks that share the loader's nativeAds list. The loaded-ad listener wraps
 * and stores the ad, then starts the asset load. The ad listener reports load failures and clicks.
 * AdMobNative copies the headline, body, call to action, first image and icon into the base ad,
 * and passes taps to the SDK's performClick.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.interstitial.AdMobBannerAd;
import com.appodeal.ads.networks.AdMobNetwork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for AdMob native ads: one unified native ad per load. A click goes through the SDK,
 * which reports it back to the ad listener.
 */
public class AdMobNativeLoader extends NativeAdLoader<AdMobNetwork, AdMobNetwork.AdMobRequest> {

    public AdMobNativeLoader(AdMobNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final NativeRequest request, AdMobNetwork.AdMobRequest params, int count) {
        // Replaced on every load and sized to the requested count; the callbacks below append to
        // this field.
        nativeAds = new ArrayList<>(count);
        new AdLoader.Builder(activity, params.adKey)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAds.add(new AdMobNative(request, AdMobNativeLoader.this, ad));
                        // Asset loading carries the request on once the ad is stored; each loaded
                        // ad starts it again.
                        loadAssets(request);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The integer error code goes to the banner adapter's shared failure
                        // listener, together with the native controller.
                        AdMobBannerAd.Listener.onFailed(Native.getInstance(), request, AdMobNativeLoader.this, errorCode);
                    }

                    @Override
                    public void onAdClicked() {
                        // Clicks are credited to the first stored ad; a click that arrives before
                        // any ad is stored is dropped.
                        if (!nativeAds.isEmpty()) {
                            Native.getInstance().onClickWithReference(request, AdMobNativeLoader.this, (NativeAdImpl) nativeAds.get(0));
                        }
                    }
                })
                .build()
                .loadAd(params.adRequest);
    }

    @Nullable
    private static String getUrl(@Nullable NativeAd.Image image) {
        // Returns null when the image or its Uri is missing, otherwise the Uri as text.
        return image != null && image.getUri() != null ? image.getUri().toString() : null;
    }

    static class AdMobNative extends NativeAdImpl {
        private final UnifiedNativeAd ad;

        AdMobNative(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, @NonNull UnifiedNativeAd ad) {
            super(request, loader, ad.getHeadline(), ad.getBody(), ad.getCallToAction(),
                    getImageUrl(ad.getImages()), getUrl(ad.getIcon()));
            this.ad = ad;
        }

        private static String getImageUrl(@Nullable List<NativeAd.Image> images) {
            // Only the first image becomes the main image; a null or empty list gives null.
            return images != null && !images.isEmpty() ? getUrl(images.get(0)) : null;
        }

        @Override
        protected void onClick(View v) {
            // The impression is tracked first, then performClick gets an empty Bundle as its click
            // data.
            trackImpression(v.getContext());
            ad.performClick(new Bundle());
        }

        @Override
        public void destroy() {
            // The SDK ad is destroyed before the base class releases its own state.
            ad.destroy();
            super.destroy();
        }
    }
}
