package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdError2;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.fetch.UrlAdFetcher;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * Pubnative 320x50 banner: fetches the ad response from the entry's url and renders the first
 * ad's markup in an MRAIDView, whose load, failure and clicks go to the banner controller. The
 * response's impression and click beacons are sent when the controller counts a show or a click.
 */
public class PubnativeInterstitial extends BannerAd<PubnativeNetwork, PubnativeNetwork.PubnativeRequestParams>
        implements UrlAdFetcher.UrlAdListener<AdRequest2> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private PubnativeNetwork.PubnativeAdResponse response;

    public PubnativeInterstitial(PubnativeNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, AdRequest2 request, PubnativeNetwork.PubnativeRequestParams params, int count) {
        height = 50;
        // Kept until the response arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new UrlAdFetcher<AdRequest2, PubnativeInterstitial>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(AdRequest2 request, String data) {
        Activity activity = this.activity;
        this.activity = null;
        try {
            if (getNetwork().isInvalidResponse(data)) {
                AdViewManager.getListener().onAdFailed(request, this);
                return;
            }
            response = new PubnativeNetwork.PubnativeAdResponse(data, 320, height);
            setAdContent(response.getMarkup());
            mraidView = createMraidView(activity, request, null, 0L, 320, height, false, baseUrl);
            mraidView.load();
        } catch (Exception e) {
            Log.log(e);
            AdViewManager.getListener().onLoadFailed(request, this, AdError2.InternalError);
        }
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

    @Override
    protected void onShow(Context context) {
        activity = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
