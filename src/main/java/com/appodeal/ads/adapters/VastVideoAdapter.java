/*
 * Drives the load of a VAST rewarded video through RewardedVideo along one of two paths, chosen by
 * whether the request carries XML. On either path, one VastVideoListener built in loadAd receives
 * the VAST load, show, click and dismiss events. The fetch path finishes asynchronously in
 * onLoaded or onError, where the fetched result is applied before the VastRequest is built.
 * vastParams, kept by loadAd, supplies close time, auto-close and the frequency cap to later
 * steps, so loadAd must run before any of them.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.VastNetwork;
import com.appodeal.ads.networks.fetch.HeaderAdFetcher;
import com.appodeal.ads.utils.HeaderAdResponse;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.callback.FrequencyCap;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VideoType;

import org.json.JSONException;

/**
 * Loads a VAST rewarded video from inline XML, or fetches the XML first when none is given. Fetch
 * results come back through the HeaderAdListener methods. video.VastVideo is its video
 * interstitial.
 */
public class VastVideoAdapter extends NetworkVideoAd<VastNetwork, VastNetwork.VastAdParams> implements HeaderAdFetcher.HeaderAdListener<VideoAd> {
    private VastRequest vastRequest;
    private VastVideoListener vastRequestListener;
    private VastNetwork.VastAdParams vastParams;

    public VastVideoAdapter(VastNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    protected VideoType getVideoType() {
        return VideoType.Rewarded;
    }

    @Override
    protected void loadAd(Activity activity, VideoAd ad, VastNetwork.VastAdParams requestParams, int networkAdId) throws JSONException {
        // Kept because createVastRequest and showVideo read close time, auto-close and the
        // frequency cap from it after loadAd returns.
        this.vastParams = requestParams;

        // The inline XML becomes the ad content; a null or empty value selects the fetch path
        // below.
        setAdContent(requestParams.vastXml);

        // Built before the branch so the inline path and the fetched path hand the same listener
        // to the VAST request.
        vastRequestListener = createListener(ad, requestParams.packageName, requestParams.expiry, requestParams.frequencyCap);
        if (TextUtils.isEmpty(getAdContent())) {
            // The fetcher reports back to this adapter through onLoaded or onError.
            HeaderAdFetcher<VideoAd> headerAdFetcher = createRequest(ad, requestParams.vastUrl);
            headerAdFetcher.execute();
        } else {
            vastRequest = createVastRequest(ad, requestParams.vpaidUrl, requestParams.useLayout);
            // The inline path loads with the caller's activity; the fetched path uses
            // Appodeal.context instead.
            vastRequest.loadVideoWithData(activity, getAdContent(), vastRequestListener);
        }
    }

    @Override
    public void onError(VideoAd ad, @Nullable LoadingError error) {
        if (error != null) {
            // The error is recorded only when present; the load fails either way.
            ad.addError(this, error.toString(), error.getCode());
        }
        getController().onAdFailed(ad, this);
    }

    @Override
    public void onLoaded(VideoAd ad, HeaderAdResponse cacheResult, String vpaidUrl) {
        try {
            // Applied first, since the XML load below reads getAdContent afterwards.
            applyCacheResult(cacheResult);

            // The VPAID URL from the fetch and the response's layout flag take the place of the
            // request params' values.
            vastRequest = createVastRequest(ad, vpaidUrl, cacheResult.isLayoutEnabled());
            vastRequest.loadVideoWithData(Appodeal.context, getAdContent(), vastRequestListener);
        } catch (Exception e) {
            Log.log(e);
            // Any exception, from the builder or the load call, becomes an internal-error load
            // failure instead of leaving the callback.
            getController().onLoadFailed(ad, this, LoadingError.InternalError);
        }
    }

    @Override
    public void showVideo(Activity activity, VideoAd ad) {
        // Needs a request from a finished load and a passing checkFile; otherwise the controller
        // gets a show failure.
        if (vastRequest != null && vastRequest.checkFile()) {
            if (vastParams.frequencyCap != null) {
                // The cap counts the show before display starts.
                vastParams.frequencyCap.onShown(activity);
            }
            vastRequest.display(activity, getVideoType(), vastRequestListener);
        } else {
            getController().showFailed(true);
        }
    }

    @VisibleForTesting
    HeaderAdFetcher<VideoAd> createRequest(VideoAd videoAd, final String vpaidUrl) {
        return new HeaderAdFetcher<>(this, videoAd, vpaidUrl);
    }

    @VisibleForTesting
    VastVideoListener createListener(VideoAd videoAd, final String clickTrackingUrl, final long timeout, final FrequencyCap frequencyCap) {
        return new VastVideoListener(videoAd, this, clickTrackingUrl, timeout, frequencyCap);
    }

    @VisibleForTesting
    VastRequest createVastRequest(VideoAd videoAd, String vpaidUrl, boolean useLayout) {
        // Pre-caching is on, and the request's segment and placement travel as extras. Close time
        // and auto-close come from vastParams, so this must not run before loadAd.
        return VastRequest.newBuilder()
                .setPreCache(true)
                .setXmlUrl(vpaidUrl)
                .setCloseTime(vastParams.closeTime)
                .setAutoClose(vastParams.videoAutoClose)
                .setUseLayoutInCompanion(useLayout)
                .addExtra("segment_id", videoAd.getSegmentId())
                .addExtra("placement_id", videoAd.getPlacement())
                .build();
    }

    @Override
    protected void onDestroy(Context context) {
        if (vastRequest != null) {
            vastRequest = null;
        }
    }
}
