package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.AppodealNetwork;
import com.appodeal.ads.networks.fetch.FetchedNativeAd;
import com.appodeal.ads.networks.fetch.NativeAdFetcher;

import org.json.JSONArray;

/**
 * The ad server's own native ads: the waterfall entry carries them in "native_ads" (ad objects as
 * FetchedNativeAd reads them), or else NativeAdFetcher reads them from the entry's "url". Assets
 * are then loaded and the result goes to the native controller.
 */
public class AppodealNativeLoader extends NativeAdLoader<AppodealNetwork, AppodealNetwork.AppodealRequest>
        implements NativeAdFetcher.ResultListener<NativeRequest> {
    private int count;

    public AppodealNativeLoader(AppodealNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, NativeRequest request, AppodealNetwork.AppodealRequest params, int count) {
        this.count = count;
        JSONArray ads = getJsonData().optJSONArray("native_ads");
        if (ads != null) {
            onSuccess(request, ads);
        } else {
            new NativeAdFetcher<>(this, request, getJsonData().optString("url", null)).load();
        }
    }

    @Override
    public void onSuccess(NativeRequest request, JSONArray ads) {
        nativeAds = FetchedNativeAd.fromArray(request, this, ads, count);
        loadAssets(request);
    }

    @Override
    public void onError(NativeRequest request, @Nullable LoadingError error) {
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        Native.getInstance().onLoadFailed(request, this, error != null ? error : LoadingError.NoFill);
    }
}
