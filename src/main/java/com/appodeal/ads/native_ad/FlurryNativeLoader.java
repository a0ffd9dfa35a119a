/*
 * Fetches Flurry native ads for a placement and wraps each one for the native controller. loadAd
 * builds one FlurryAdNative with the placement's targeting and a listener that shares the loader's
 * nativeAds list. A fetch stores the wrapper and starts asset loading. A click is credited to the
 * first stored ad. An error destroys the ad and reports the failure. FlurryNative takes its texts
 * and image URLs from named assets of the ad.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.FlurryNetwork;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.util.ArrayList;

/**
 * Loader for Flurry native ads: one ad per load. The registered view is the SDK's tracking view,
 * whose clicks the SDK reports through the ad's listener.
 */
public class FlurryNativeLoader extends NativeAdLoader<FlurryNetwork, FlurryNetwork.FlurryLoadResult> {

    public FlurryNativeLoader(FlurryNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final NativeRequest request, FlurryNetwork.FlurryLoadResult params, int count) {
        // The listener reads this field when a callback runs, so it fills the list of the most
        // recent load.
        nativeAds = new ArrayList<>(count);
        FlurryAdNative adNative = new FlurryAdNative(activity, params.placementKey);
        // The targeting from the params is set on the ad before fetchAd is called.
        adNative.setTargeting(params.targeting);
        adNative.setListener(new FlurryAdNativeListener() {
            @Override
            public void onFetched(FlurryAdNative ad) {
                nativeAds.add(new FlurryNative(request, FlurryNativeLoader.this, ad));
                loadAssets(request);
            }

            @Override
            public void onClicked(FlurryAdNative ad) {
                if (!nativeAds.isEmpty()) {
                    Native.getInstance().onClickWithReference(request, FlurryNativeLoader.this, (NativeAdImpl) nativeAds.get(0));
                }
            }

            @Override
            public void onError(FlurryAdNative ad, FlurryAdErrorType errorType, int errorCode) {
                // The failed ad is destroyed, then the error type's text and code are recorded
                // before the controller is told of the failure.
                ad.destroy();
                request.addError(FlurryNativeLoader.this, errorType.toString(), errorCode);
                Native.getInstance().onAdFailed(request, FlurryNativeLoader.this);
            }
        });
        adNative.fetchAd();
    }

    @Nullable
    private static String getAsset(FlurryAdNative ad, String name) {
        // A missing asset yields null, so a missing headline or image becomes a null field of the
        // ad.
        FlurryAdNativeAsset asset = ad.getAsset(name);
        return asset != null ? asset.getValue() : null;
    }

    static class FlurryNative extends NativeAdImpl {
        private final FlurryAdNative adNative;

        FlurryNative(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, @NonNull FlurryAdNative ad) {
            // The high-quality secondary image is used as the main image, and the plain secondary
            // image as the icon.
            super(request, loader, getAsset(ad, "headline"), getAsset(ad, "summary"), getAsset(ad, "callToAction"),
                    getAsset(ad, "secHqImage"), getAsset(ad, "secImage"));
            adNative = ad;
        }

        @Override
        public void registerView(@NonNull NativeAdView nativeAdView) {
            super.registerView(nativeAdView);
            // The base registers first, then the whole ad view becomes the SDK's tracking view.
            adNative.setTrackingView(nativeAdView);
        }

        @Override
        public void unregisterView() {
            // Tracking is removed before the base unregisters, in the reverse order of
            // registerView.
            adNative.removeTrackingView();
            super.unregisterView();
        }

        @Override
        public void destroy() {
            // The base state is released, then the Flurry ad is destroyed.
            super.destroy();
            adNative.destroy();
        }
    }
}
