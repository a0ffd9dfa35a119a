/*
 * Loads StartApp native ads for the native controller through a single StartAppNativeAd call.
 * loadAd starts a fresh nativeAds list, asks for count ads with the network's preferences applied
 * to the request, and on success wraps each returned NativeAdDetails in a StartAppNative before
 * loadAssets. On failure it records StartApp's error message on the request and reports the loader
 * as failed.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/**
 * Loader for StartApp native ads: one StartApp load of the requested count, each ad wrapped for
 * the native controller, then their assets are downloaded.
 */
public class StartAppNativeLoader extends NativeAdLoader<StartAppNetwork, StartAppNetwork.StartAppParams> {

    public StartAppNativeLoader(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final NativeRequest request, StartAppNetwork.StartAppParams params, int count) {
        // Replaced before the load, so a failed load leaves an empty list rather than ads of an
        // earlier request.
        nativeAds = new ArrayList<>(count);
        NativeAdPreferences preferences = new NativeAdPreferences();
        preferences.setAdsNumber(count);
        getNetwork().applyPreferences(activity, preferences, params);
        final com.startapp.android.publish.ads.nativead.StartAppNativeAd startAppNativeAd =
                new com.startapp.android.publish.ads.nativead.StartAppNativeAd(activity);
        startAppNativeAd.loadAd(preferences, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Every ad StartApp returns is added, whether it returns fewer or more than count.
                for (NativeAdDetails details : startAppNativeAd.getNativeAds()) {
                    nativeAds.add(new StartAppNative(request, StartAppNativeLoader.this, details));
                }
                loadAssets(request);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Only the message is recorded, with no error code, and the failure goes to
                // onAdFailed without a LoadingError.
                request.addError(StartAppNativeLoader.this, ad.getErrorMessage());
                Native.getInstance().onAdFailed(request, StartAppNativeLoader.this);
            }
        });
    }

    /**
     * One StartApp native ad; StartApp gives no call to action text.
     */
    static class StartAppNative extends NativeAdImpl {
        StartAppNative(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, @NonNull NativeAdDetails details) {
            // The call to action argument is null; the main and secondary image URLs fill the two
            // image arguments in the order FetchedNativeAd passes its image_url and icon_url.
            super(request, loader, details.getTitle(), details.getDescription(), null,
                    details.getImageUrl(), details.getSecondaryImageUrl());
        }
    }
}
