package com.appodeal.ads.video;

import android.app.Activity;
import android.util.Pair;

import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.networks.AppNexusNetwork;
import com.appodeal.ads.networks.fetch.JsonAdFetcher;

/**
 * AppNexus static interstitial: fetches the ad (JSON) from the entry's url and shows its content
 * as an MRAID interstitial of the ad's size.
 */
public class AppNexusLoader extends MraidInterstitialLoader<AppNexusNetwork, AppNexusNetwork.AppNexusRequest>
        implements JsonAdFetcher.JsonAdListener<InterstitialRequest> {

    public AppNexusLoader(AppNexusNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, AppNexusNetwork.AppNexusRequest params, int count) {
        this.activity = activity;
        baseUrl = params.baseUrl;
        new JsonAdFetcher<>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(InterstitialRequest request, Pair<String, Pair<Integer, Integer>> data) {
        loadMraid(request, data.first, data.second.first, data.second.second);
    }
}
