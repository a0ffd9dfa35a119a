package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.NastNetwork;
import com.appodeal.ads.networks.fetch.FetchedNativeAd;
import com.appodeal.ads.networks.fetch.NativeAdFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NAST native ads: NativeAdFetcher reads them from the entry's "url". An ad in NAST JSON (with a
 * "link" and "assets", bare or under "native") is flattened by NastNetwork.parseNativeAd, with the
 * asset ids 1 title, 2 icon, 3 image, 4 video, 5 description, 6 rating, 7 cta; an ad read from
 * NAST XML is flat already. Assets are then loaded and the result goes to the native controller.
 */
public class NastNativeLoader extends NativeAdLoader<NastNetwork, NastNetwork.NastParams>
        implements NativeAdFetcher.ResultListener<NativeRequest> {
    private int count;

    public NastNativeLoader(NastNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, NativeRequest request, NastNetwork.NastParams params, int count) {
        this.count = count;
        new NativeAdFetcher<>(this, request, getJsonData().optString("url", null)).load();
    }

    @Override
    public void onSuccess(NativeRequest request, JSONArray ads) {
        try {
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                JSONObject flat = ad != null ? NastNetwork.parseNativeAd(ad.toString(), 1, 2, 3, 4, 5, 6, 7) : null;
                if (flat != null) {
                    ad.put("title", flat.getString("title"))
                            .put("description", flat.getString("description"))
                            .put("cta", flat.getString("cta"))
                            .put("rating", flat.getDouble("rating"))
                            .put("icon_url", flat.getString("icon"))
                            .put("image_url", flat.getString("image"))
                            .put("video_tag", flat.getString("videoTag"))
                            .put("click_url", flat.getString("url"))
                            .putOpt("simp_url", flat.optJSONArray("impTrackers"))
                            .putOpt("sclick_url", flat.optJSONArray("clickTrackers"));
                }
            }
        } catch (JSONException e) {
            onError(request, LoadingError.InternalError);
            return;
        }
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
