/*
 * Requests MoPub native ads and wraps the loaded ad for the native controller. loadAd makes one
 * request with the params' keywords and location. On load it adds stats to the request, built from
 * the loader's average CPM and the ad, then stores the wrapper and loads assets. On failure it
 * records the error text and integer code and reports the failure. The wrapper takes its texts and
 * image URLs from the ad, and its click URL from the ad's destination.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.MoPubNetwork;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;

import java.util.ArrayList;

/**
 * Loader for MoPub native ads: one ad per request, whose trackers go with the show as stats.
 */
public class MopubNativeLoader extends NativeAdLoader<MoPubNetwork, MoPubNetwork.MoPubParams> {

    public MopubNativeLoader(MoPubNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final NativeRequest request, MoPubNetwork.MoPubParams params, int count) {
        // Capacity is one whatever count is, since each request delivers a single ad here.
        nativeAds = new ArrayList<>(1);
        new MoPubNative(activity, params.key, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The stats go onto the request before the wrapper is stored, pairing the
                // network's average CPM with this ad.
                getNetwork().addStats(request, getNetwork().buildNativeStats(getAverageCpm(), nativeAd));
                nativeAds.add(new MopubNativeAd(request, MopubNativeLoader.this, nativeAd));
                loadAssets(request);
            }

            @Override
            public void onNativeFail(MoPubErrorCode errorCode) {
                // The error code's text and its integer value are both recorded before the
                // controller is told.
                request.addError(MopubNativeLoader.this, errorCode.toString(), errorCode.getIntCode());
                Native.getInstance().onAdFailed(request, MopubNativeLoader.this);
            }
        }).makeRequest(params.keywords, params.location);
    }

    /**
     * One MoPub native ad; a tap opens its landing page.
     */
    static class MopubNativeAd extends NativeAdImpl {
        private final NativeAd nativeAd;

        MopubNativeAd(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, @NonNull NativeAd nativeAd) {
            super(request, loader, nativeAd.getTitle(), nativeAd.getText(), nativeAd.getCallToAction(),
                    nativeAd.getMainImageUrl(), nativeAd.getIconImageUrl());
            this.nativeAd = nativeAd;
        }

        @Nullable
        @Override
        public String getClickUrl() {
            // The URL opened on a tap comes straight from the MoPub ad's click destination.
            return nativeAd.getClickDestinationUrl();
        }
    }
}
