/*
 * Fetches a Pubnative response from the request url and, if it is valid, parses it, keeps it and
 * passes its markup to the MRAID base at 320x480. loadAd stores the activity and base url for
 * loadMraid. An invalid response clears the activity and reports onAdFailed. A parse error is
 * logged and reported as InternalError. After the base class counts a show or a click, the kept
 * response sends the matching beacon.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.fetch.UrlAdFetcher;
import com.appodeal.ads.utils.Log;

/**
 * Pubnative static interstitial: fetches the ad response from the entry's url and shows the first
 * ad's markup as an MRAID interstitial (320x480). The response's impression and click beacons are
 * sent when the controller counts a show or a click.
 */
public class PubnativeLoader extends MraidInterstitialLoader<PubnativeNetwork, PubnativeNetwork.PubnativeRequestParams>
        implements UrlAdFetcher.UrlAdListener<InterstitialRequest> {
    @Nullable
    private PubnativeNetwork.PubnativeAdResponse response;

    public PubnativeLoader(PubnativeNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, PubnativeNetwork.PubnativeRequestParams params, int count) {
        this.activity = activity;
        baseUrl = params.baseUrl;
        new UrlAdFetcher<InterstitialRequest, PubnativeLoader>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(InterstitialRequest request, String data) {
        try {
            if (getNetwork().isInvalidResponse(data)) {
                // Clearing the activity matches what loadMraid does with it, so a rejected
                // response leaves no activity held by this loader.
                activity = null;
                StaticInterstitialManager.getInstance().onAdFailed(request, this);
                return;
            }
            response = new PubnativeNetwork.PubnativeAdResponse(data, 320, 480);
            setAdContent(response.getMarkup());
            loadMraid(request, getAdContent(), 320, 480);
        } catch (Exception e) {
            Log.log(e);
            StaticInterstitialManager.getInstance().onLoadFailed(request, this, LoadingError.InternalError);
        }
    }

    @Override
    public void onAdShown(int statsId) {
        super.onAdShown(statsId);
        if (response != null) {
            // Called with false after a show and with true after a click, so the flag tells track
            // which event occurred.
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
