/*
 * Loads InnerActive native ads through NativeAdFetcher, with this loader as the result listener.
 * loadAd stores the requested count and starts a fetch of params.url. onSuccess builds
 * FetchedNativeAd objects from the returned array using that count, then loads their assets.
 * onError records the error, if there is one, and reports a load failure to the controller.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.fetch.FetchedNativeAd;
import com.appodeal.ads.networks.fetch.NativeAdFetcher;

import org.json.JSONArray;

/**
 * InnerActive native ads: NativeAdFetcher reads them (JSON or NAST XML) from the entry's url;
 * their assets are then loaded and the result goes to the native controller.
 */
public class InnerActiveNativeLoader extends NativeAdLoader<InnerActiveNetwork, InnerActiveNetwork.InnerActiveRequestParams>
        implements NativeAdFetcher.ResultListener<NativeRequest> {
    /**
     * Stored by loadAd so that onSuccess, which runs later, can pass it to fromArray.
     */
    private int count;

    public InnerActiveNativeLoader(InnerActiveNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, NativeRequest request, InnerActiveNetwork.InnerActiveRequestParams params, int count) {
        this.count = count;
        new NativeAdFetcher<>(this, request, params.url).load();
    }

    @Override
    public void onSuccess(NativeRequest request, JSONArray ads) {
        nativeAds = FetchedNativeAd.fromArray(request, this, ads, count);
        loadAssets(request);
    }

    @Override
    public void onError(NativeRequest request, @Nullable LoadingError error) {
        // A null error records nothing on the request and is reported as NoFill.
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        Native.getInstance().onLoadFailed(request, this, error != null ? error : LoadingError.NoFill);
    }
}
