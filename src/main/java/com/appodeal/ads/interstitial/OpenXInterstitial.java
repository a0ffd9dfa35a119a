package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdError2;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.OpenXNetwork;
import com.appodeal.ads.networks.fetch.CookieAdFetcher;
import com.appodeal.ads.networks.fetch.HtmlAdResponse;
import com.appodeal.ads.utils.TrackingConfig;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * OpenX banner: fetches the ad (JSON, with the network's cookie) from the entry's url and renders
 * its html in an MRAIDView of the creative's size, whose load, failure and clicks go to the banner
 * controller. The creative's impression and click urls are called when the controller counts a
 * show or a click.
 */
public class OpenXInterstitial extends BannerAd<OpenXNetwork, OpenXNetwork.OpenXRequestParams>
        implements CookieAdFetcher.CookieAdListener<AdRequest2> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private HtmlAdResponse response;

    public OpenXInterstitial(OpenXNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, AdRequest2 request, OpenXNetwork.OpenXRequestParams params, int count) {
        // Kept until the ad arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new CookieAdFetcher<>(this, request, params.url, getNetwork().cookie, true).execute();
    }

    @Override
    public void onLoaded(AdRequest2 request, HtmlAdResponse data) {
        if (data.cookie != null) {
            getNetwork().cookie = data.cookie;
        }
        response = data;
        height = data.height;
        setAdContent(data.html);
        mraidView = createMraidView(activity, request, null, 0L, data.width, data.height, false, baseUrl);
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
    public void onAdShown(int statsId) {
        super.onAdShown(statsId);
        if (response != null) {
            AdUtils.trackUrl(response.impressionUrl, TrackingConfig.DEFAULT);
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (response != null) {
            AdUtils.trackUrl(response.clickUrl, TrackingConfig.DEFAULT);
        }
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
