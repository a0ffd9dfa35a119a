/*
 * Loads a Pubnative MREC in two stages. loadAd stores params.baseUrl in markup and runs a
 * UrlAdFetcher on params.url; the fetcher calls back into onLoaded or onError. onLoaded passes the
 * response to loadMraid, which rejects invalid responses, parses the response into trackingConfig
 * at 300x250, sets the ad content and builds an MRAID view from markup. When the ad is shown or
 * clicked, the urls held by trackingConfig are fired after the base behaviour. onDestroy releases
 * the view that getView returns.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.fetch.UrlAdFetcher;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TrackingConfig;
import com.appodeal.iab.mraid.MRAIDView;

import org.json.JSONException;

/**
 * Pubnative MREC adapter. It fetches the ad response from a url, builds a fixed 300x250 MRAID
 * view, and fires the response's impression and click tracking urls.
 */
public class PubnativeMrec extends AdShower<PubnativeNetwork, PubnativeNetwork.PubnativeRequestParams> implements UrlAdFetcher.UrlAdListener<MrecRequest> {

    /**
     * Holds params.baseUrl from loadAd and is passed to createMraidView as its final argument.
     */
    @VisibleForTesting String markup;

    /**
     * Assigned only in loadMraid, and read by onAdShown and onAdClicked.
     */
    private PubnativeNetwork.PubnativeAdResponse trackingConfig;
    /**
     * Null until loadMraid builds it, and null again after onDestroy; getView returns it as is.
     */
    private MRAIDView mraidView;

    public PubnativeMrec(PubnativeNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest ad, PubnativeNetwork.PubnativeRequestParams params, int statsId) throws JSONException {
        // markup must be set before the fetch starts, because loadMraid reads it once the response
        // arrives.
        markup = params.baseUrl;
        createLoader(ad, params.url).execute();
    }

    @VisibleForTesting
    UrlAdFetcher<MrecRequest, PubnativeMrec> createLoader(MrecRequest ad, String url) {
        // The fetcher reports back to this adapter through onLoaded or onError, carrying the same
        // request.
        return new UrlAdFetcher<>(this, ad, url);
    }

    @Override
    protected void onDestroy(Context context) {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return mraidView;
    }

    public void notifyFailed(MrecRequest ad, @Nullable LoadingError error) {
        // The error text and code are added only when an error exists. The failure itself is
        // reported in every case.
        if (error != null) {
            ad.addError(PubnativeMrec.this, error.toString(), error.getCode());
        }
        AdManager.getInstance().onAdFailed(ad, PubnativeMrec.this);
    }

    @Override
    public void onAdShown(int statsId) {
        super.onAdShown(statsId);
        // Fire the impression trackers delivered with the ad response
        if (trackingConfig.getImpressionUrls() != null) {
            for (String url : trackingConfig.getImpressionUrls()) {
                AdUtils.trackUrl(url, TrackingConfig.DEFAULT);
            }
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (trackingConfig.getClickUrls() != null) {
            for (String clickUrl : trackingConfig.getClickUrls()) {
                // Null entries in the click list are skipped.
                if (clickUrl != null) {
                    AdUtils.trackUrl(clickUrl, TrackingConfig.DEFAULT);
                }
            }
        }
    }

    @Override
    public void onLoaded(MrecRequest ad, String url) {
        loadMraid(ad, url);
    }

    @Override
    public void onError(MrecRequest ad, @Nullable LoadingError error) {
        notifyFailed(ad, error);
    }

    public void loadMraid(MrecRequest ad, String url) {
        try {
            // An invalid response is reported as a plain failure with no recorded error.
            // Exceptions further down go through onLoadFailed instead.
            if (getNetwork().isInvalidResponse(url)) {
                AdManager.getInstance().onAdFailed(ad, PubnativeMrec.this);
                return;
            }
            trackingConfig = new PubnativeNetwork.PubnativeAdResponse(url, 300, 250);
            setAdContent(trackingConfig.getMarkup());
            // The view is built with Appodeal.currentActivity rather than the activity given to
            // loadAd, at the same fixed 300x250 size.
            mraidView = createMraidView(
                    Appodeal.currentActivity,
                    ad,
                    null,
                    0L,
                    300,
                    250,
                    true,
                    markup);
            mraidView.load();
        } catch (Exception e) {
            Log.log(e);
            AdManager.getInstance().onLoadFailed(ad, PubnativeMrec.this, LoadingError.InternalError);
        }
    }
}
