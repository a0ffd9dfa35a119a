package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.networks.OpenXNetwork;
import com.appodeal.ads.networks.fetch.CookieAdFetcher;
import com.appodeal.ads.networks.fetch.HtmlAdResponse;
import com.appodeal.ads.utils.TrackingConfig;

/**
 * OpenX banner: fetches the ad (JSON, with the network's cookie) from the entry's url and renders
 * its html as an MRAID banner of the creative's size. The creative's impression and click urls are
 * called when the controller counts a show or a click.
 */
public class OpenXBanner extends MraidBannerAd<OpenXNetwork, OpenXNetwork.OpenXRequestParams>
        implements CookieAdFetcher.CookieAdListener<BannerRequest> {
    @Nullable
    private HtmlAdResponse response;

    public OpenXBanner(OpenXNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, OpenXNetwork.OpenXRequestParams params, int count) {
        this.activity = activity;
        baseUrl = params.baseUrl;
        new CookieAdFetcher<>(this, request, params.url, getNetwork().cookie, true).execute();
    }

    @Override
    public void onLoaded(BannerRequest request, HtmlAdResponse data) {
        if (data.cookie != null) {
            getNetwork().cookie = data.cookie;
        }
        response = data;
        height = data.height;
        loadMraid(request, data.html, data.width);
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
}
