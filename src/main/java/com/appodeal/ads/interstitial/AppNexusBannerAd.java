package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;

import com.appodeal.ads.AdError2;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.AppNexusNetwork;
import com.appodeal.ads.networks.fetch.JsonAdFetcher;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * AppNexus banner: fetches the ad (JSON) from the entry's url and renders its content in an
 * MRAIDView of the ad's size, whose load, failure and clicks go to the banner controller.
 */
public class AppNexusBannerAd extends BannerAd<AppNexusNetwork, AppNexusNetwork.AppNexusRequest>
        implements JsonAdFetcher.JsonAdListener<AdRequest2> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;

    public AppNexusBannerAd(AppNexusNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, AdRequest2 request, AppNexusNetwork.AppNexusRequest params, int count) {
        // Kept until the ad arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new JsonAdFetcher<>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(AdRequest2 request, Pair<String, Pair<Integer, Integer>> data) {
        height = data.second.second;
        setAdContent(data.first);
        mraidView = createMraidView(activity, request, null, 0L, data.second.first, height, false, baseUrl);
        activity = null;
        mraidView.load();
    }

    @Override
    public void onError(AdRequest2 request, @Nullable AdError2 error) {
        activity = null;
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        AdViewManager.getListener().onLoadFailed(request, this, error != null ? error : AdError2.NoFill);
    }

    @Override
    public ViewGroup createContainer() {
        if (mraidView != null) {
            mraidView.show();
        }
        return mraidView;
    }

    @Override
    protected void onShow(Context context) {
        activity = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
