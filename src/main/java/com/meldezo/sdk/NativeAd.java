package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one MeldeZo native ad through a bid round among the registered adapters.
 */
public class NativeAd {

    private BidRequest bidRequest;

    /**
     * @param url         bidding url
     * @param adUnits     ad unit settings, each naming its adapter in "status"
     * @param nativeTypes extras for the adapters, e.g. "media_asset_type"
     * @param appKey      application key sent with the bid request
     */
    public void loadAd(@NonNull final Activity activity, @NonNull String url, @NonNull List<JSONObject> adUnits,
                       @NonNull final HashMap<String, String> nativeTypes, String appKey,
                       @NonNull final NativeListener listener) {
        bidRequest = new BidRequest(activity, url, adUnits, appKey, "native") {
            @Override
            JSONArray getRequestInfo(InternalAdapterInterface adapter, JSONObject settings) {
                return adapter.getNativeRequestInfo(activity, settings);
            }

            @Override
            void load(final InternalAdapterInterface adapter, JSONObject ad) {
                final BidRequest request = this;
                adapter.loadNative(activity, ad, nativeTypes, NativeAd.this, new NativeListener() {
                    @Override
                    public void onNativeLoaded(NativeAdObject nativeAdObject) {
                        // The adapter fills the assets; the bid round fills who won and at what
                        // price.
                        nativeAdObject.fill(request, adapter.isShouldShowComplain());
                        listener.onNativeLoaded(nativeAdObject);
                    }

                    @Override
                    public void onNativeFailedToLoad(AdError adError) {
                        listener.onNativeFailedToLoad(adError);
                    }

                    @Override
                    public void onNativeExpired() {
                        listener.onNativeExpired();
                    }

                    @Override
                    public void onNativeClicked() {
                        listener.onNativeClicked();
                    }
                });
            }

            @Override
            void onFailed(AdError adError) {
                listener.onNativeFailedToLoad(adError);
            }
        };
        bidRequest.start();
    }

    /**
     * Tells the bidding server that the loaded ad could not be used.
     *
     * @param count number of ads that were requested
     */
    public void trackError(int count) {
        if (bidRequest != null) {
            bidRequest.track("error_url", "count=" + count);
        }
    }
}
