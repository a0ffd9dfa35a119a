package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.util.Pair;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.networks.AppNexusNetwork;
import com.appodeal.ads.networks.fetch.JsonAdFetcher;

/**
 * AppNexus banner: fetches the ad (JSON) from the entry's url and renders its content as an MRAID
 * banner of the ad's size.
 */
public class AppNexusBannerAd extends MraidBannerAd<AppNexusNetwork, AppNexusNetwork.AppNexusRequest>
        implements JsonAdFetcher.JsonAdListener<BannerRequest> {

    public AppNexusBannerAd(AppNexusNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, AppNexusNetwork.AppNexusRequest params, int count) {
        this.activity = activity;
        baseUrl = params.baseUrl;
        new JsonAdFetcher<>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(BannerRequest request, Pair<String, Pair<Integer, Integer>> data) {
        height = data.second.second;
        loadMraid(request, data.first, data.second.first);
    }
}
