/*
 * Loads a Pubnative banner. loadAd sets the 320x50 size and the base url, then fetches the
 * response by url. onLoaded rejects invalid data, or parses it and hands the markup to the MRAID
 * loading in the base class. The parsed response is kept so that the show and click overrides can
 * send its beacons after the base handling.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.fetch.UrlAdFetcher;
import com.appodeal.ads.utils.Log;

/**
 * Pubnative 320x50 banner: fetches the ad response from the entry's url and renders the first
 * ad's markup as an MRAID banner. The response's impression and click beacons are sent when the
 * controller counts a show or a click.
 */
public class PubnativeBanner extends MraidBannerAd<PubnativeNetwork, PubnativeNetwork.PubnativeRequestParams>
        implements UrlAdFetcher.UrlAdListener<BannerRequest> {
    @Nullable
    private PubnativeNetwork.PubnativeAdResponse response;

    public PubnativeBanner(PubnativeNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, PubnativeNetwork.PubnativeRequestParams params, int count) {
        height = 50;
        this.activity = activity;
        baseUrl = params.baseUrl;
        // Runs asynchronously; onLoaded receives the raw response body.
        new UrlAdFetcher<BannerRequest, PubnativeBanner>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(BannerRequest request, String data) {
        try {
            // An invalid response is a plain ad failure with no error entry. The kept activity is
            // cleared because no view will be built.
            if (getNetwork().isInvalidResponse(data)) {
                activity = null;
                AdViewManager.getInstance().onAdFailed(request, this);
                return;
            }
            // Parsed with the fixed width 320 and the height set in loadAd; an exception while
            // parsing lands in the catch as an InternalError.
            response = new PubnativeNetwork.PubnativeAdResponse(data, 320, height);
            loadMraid(request, response.getMarkup(), 320);
        } catch (Exception e) {
            Log.log(e);
            AdViewManager.getInstance().onLoadFailed(request, this, LoadingError.InternalError);
        }
    }

    @Override
    public void onAdShown(int statsId) {
        super.onAdShown(statsId);
        if (response != null) {
            response.track(false);
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (response != null) {
            response.track(true);
        }
    }
}
