/*
 * Loads an InnerActive banner by fetching markup text asynchronously and passing it to the MRAID
 * loading in the base class. loadAd stores the activity and base url in the base fields before
 * starting the fetcher, because loadMraid reads them when onLoaded arrives later.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.fetch.TextAdFetcher;
import com.appodeal.ads.utils.Log;

/**
 * InnerActive 320x50 banner: fetches the MRAID markup as text from the entry's url and renders
 * it as an MRAID banner.
 */
public class InnerActiveBanner extends MraidBannerAd<InnerActiveNetwork, InnerActiveNetwork.InnerActiveRequestParams>
        implements TextAdFetcher.TextAdListener<BannerRequest> {

    public InnerActiveBanner(InnerActiveNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, InnerActiveNetwork.InnerActiveRequestParams params, int count) {
        height = 50;
        this.activity = activity;
        baseUrl = params.baseUrl;
        // The fetch runs asynchronously, and its markup comes back through onLoaded.
        new TextAdFetcher<>(activity, this, request, this, params.url, 0).execute();
    }

    @Override
    public void onLoaded(BannerRequest request, String markup) {
        // Any exception while building the view is logged and turned into an InternalError load
        // failure, so the controller still hears back.
        try {
            loadMraid(request, markup, 320);
        } catch (Exception e) {
            Log.log(e);
            AdViewManager.getInstance().onLoadFailed(request, this, LoadingError.InternalError);
        }
    }
}
