/*
 * Loads Audience Network native ads and wraps each one for the native controller. loadAd creates
 * one NativeAd with a listener that closes over the request and the loader's nativeAds list. On
 * load the listener stores the wrapper; on error it destroys the ad and reports the failure; on a
 * click it credits the first stored ad. FacebookNative reads the advertiser name, body, call to
 * action, cover and icon URLs and star rating. It hands the shown view to the SDK until the view
 * is unregistered or the ad is destroyed.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.banner.FacebookBanner;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;

/**
 * Loader for Audience Network native ads: one ad per load. The SDK tracks clicks on the views
 * registered with it and reports them through the ad's listener.
 */
public class FacebookNativeLoader extends NativeAdLoader<FacebookNetwork, FacebookNetwork.FacebookLoadResult> {

    public FacebookNativeLoader(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final NativeRequest request, FacebookNetwork.FacebookLoadResult params, int count) {
        // A fresh list for each load, so ads from an earlier load are not reused.
        nativeAds = new ArrayList<>(count);
        final NativeAd nativeAd = new NativeAd(activity, params.facebookKey);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // The failed ad is destroyed before the error goes to the banner adapter's shared
                // failure listener, together with the native controller.
                nativeAd.destroy();
                FacebookBanner.Listener.onFailed(Native.getInstance(), request, FacebookNativeLoader.this, error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAds.add(new FacebookNative(request, FacebookNativeLoader.this, nativeAd));
                // Assets are loaded only after the wrapper is stored.
                loadAssets(request);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click before any ad is stored is ignored; otherwise the first stored ad gets
                // the click.
                if (!nativeAds.isEmpty()) {
                    Native.getInstance().onClickWithReference(request, FacebookNativeLoader.this, (NativeAdImpl) nativeAds.get(0));
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    @Nullable
    private static String getUrl(@Nullable NativeAdBase.Image image) {
        // A null image gives a null URL.
        return image != null ? image.getUrl() : null;
    }

    static class FacebookNative extends NativeAdImpl {
        private final NativeAd nativeAd;

        FacebookNative(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, @NonNull NativeAd nativeAd) {
            super(request, loader, nativeAd.getAdvertiserName(), nativeAd.getAdBodyText(), nativeAd.getAdCallToAction(),
                    getUrl(nativeAd.getAdCoverImage()), getUrl(nativeAd.getAdIcon()));
            this.nativeAd = nativeAd;
        }

        @Override
        public float getRating() {
            NativeAdBase.Rating rating = nativeAd.getAdStarRating();
            // Falls back to the base class's rating when the ad has no star rating.
            return rating != null ? (float) rating.getValue() : super.getRating();
        }

        @Override
        public void registerView(@NonNull NativeAdView nativeAdView) {
            super.registerView(nativeAdView);
            // Registered after the base, so the SDK's click handling wins on the clickable views.
            Context context = nativeAdView.getContext();
            // A new MediaView and AdIconView are created on every registration; here they are only
            // passed to the SDK, not added to the layout.
            nativeAd.registerViewForInteraction(nativeAdView, new MediaView(context), new AdIconView(context),
                    nativeAdView.getClickableViews());
        }

        @Override
        public void unregisterView() {
            // The SDK releases the view first, then the base state is cleared, in the reverse
            // order of registerView.
            nativeAd.unregisterView();
            super.unregisterView();
        }

        @Override
        public void destroy() {
            // The base state is released first, then the SDK ad is destroyed.
            super.destroy();
            nativeAd.destroy();
        }
    }
}
