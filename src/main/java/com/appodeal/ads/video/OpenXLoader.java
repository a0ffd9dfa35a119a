package com.appodeal.ads.video;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.networks.OpenXNetwork;
import com.appodeal.ads.networks.fetch.CookieAdFetcher;
import com.appodeal.ads.networks.fetch.HtmlAdResponse;
import com.appodeal.ads.utils.TrackingConfig;

/**
 * OpenX static interstitial: fetches the ad (JSON, with the network's cookie) from the entry's url
 * and shows its html as an MRAID interstitial of the creative's size. The creative's impression
 * and click urls are called when the controller counts a show or a click.
 */
public class OpenXLoader extends MraidInterstitialLoader<OpenXNetwork, OpenXNetwork.OpenXRequestParams>
        implements CookieAdFetcher.CookieAdListener<InterstitialRequest> {
    @Nullable
    private HtmlAdResponse response;

    public OpenXLoader(OpenXNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, OpenXNetwork.OpenXRequestParams params, int count) {
        this.activity = activity;
        baseUrl = params.baseUrl;
        new CookieAdFetcher<>(this, request, params.url, getNetwork().cookie, true).execute();
    }

    @Override
    public void onLoaded(InterstitialRequest request, HtmlAdResponse data) {
        if (data.cookie != null) {
            getNetwork().cookie = data.cookie;
        }
        response = data;
        loadMraid(request, data.html, data.width, data.height);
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
