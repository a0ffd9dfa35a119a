/*
 * Loading takes three asynchronous steps. loadAd stores the request and starts a UrlAdFetcher on
 * the params url. onLoaded or onError receives the response. A valid response's markup is stored
 * as ad content and handed to a pre-caching VastRequest, whose onVastLoaded or onVastError
 * completes the load. showVideo displays the cached video, and the VAST activity callbacks report
 * show, click, completion and close. The stored response supplies the beacons in onAdShown and
 * onAdClicked.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.fetch.UrlAdFetcher;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.vast.VastActivityListener;
import com.appodeal.iab.vast.VastClickCallback;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VastRequestListener;
import com.appodeal.iab.vast.VideoType;
import com.appodeal.iab.vast.activity.VastActivity;

/**
 * Pubnative video interstitial: fetches the ad response from the entry's url and loads the first
 * ad's VAST markup ("vast2") into a VastRequest, which plays it in its own activity. Load,
 * failure, show, click, completion and close go to the video interstitial controller; the
 * response's impression and click beacons are sent when the controller counts a show or a click.
 */
public class PubnativeVideo extends NetworkVideoAd<PubnativeNetwork, PubnativeNetwork.PubnativeRequestParams>
        implements UrlAdFetcher.UrlAdListener<VideoAd>, VastRequestListener, VastActivityListener {
    /**
     * This is set in loadAd. The VAST callbacks carry no request, so they report against this one,
     * and each new loadAd replaces it.
     */
    private VideoAd request;
    @Nullable
    private VastRequest vastRequest;
    @Nullable
    private PubnativeNetwork.PubnativeAdResponse response;

    public PubnativeVideo(PubnativeNetwork network) {
        super(network);
    }

    /**
     * This hook decides where every load, show and failure event in this class goes.
     */
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    /**
     * The video type is passed to display in showVideo. A subclass can override it.
     */
    protected VideoType getVideoType() {
        return VideoType.NonRewarded;
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, PubnativeNetwork.PubnativeRequestParams params, int count) {
        request = videoAd;
        // The fetcher is given this object as listener and the request. Its result arrives in
        // onLoaded or onError.
        new UrlAdFetcher<VideoAd, PubnativeVideo>(this, videoAd, params.url).execute();
    }

    @Override
    public void onLoaded(VideoAd videoAd, String data) {
        try {
            // An invalid response fails the load before any parsing, and no error is recorded on
            // the request.
            if (getNetwork().isInvalidResponse(data)) {
                getController().onAdFailed(videoAd, this);
                return;
            }
            response = new PubnativeNetwork.PubnativeAdResponse(data);
            setAdContent(response.getMarkup());
            // Pre-caching means onVastLoaded, and therefore the controller's loaded event, comes
            // only after the video is prepared.
            vastRequest = VastRequest.newBuilder().setPreCache(true).build();
            // The application context is used because no activity is passed to this callback.
            vastRequest.loadVideoWithData(Appodeal.context, getAdContent(), this);
        } catch (Exception e) {
            Log.log(e);
            // Any exception while parsing or starting the VAST load becomes an InternalError load
            // failure, sent through onLoadFailed rather than onAdFailed.
            getController().onLoadFailed(videoAd, this, LoadingError.InternalError);
        }
    }

    @Override
    public void onError(VideoAd videoAd, @Nullable LoadingError error) {
        // An error is recorded only when one is given. A null error counts as NoFill:
        // onError(videoAd, null) adds nothing and reports onLoadFailed with NoFill.
        if (error != null) {
            videoAd.addError(this, error.toString(), error.getCode());
        }
        getController().onLoadFailed(videoAd, this, error != null ? error : LoadingError.NoFill);
    }

    @Override
    public void onVastLoaded(@NonNull VastRequest vastRequest) {
        // This reports against the request stored in loadAd, not against anything from the
        // VastRequest.
        getController().onAdLoaded(request, this);
    }

    @Override
    public void onVastError(@NonNull Context context, @NonNull VastRequest vastRequest, int errorCode) {
        // VAST gives only a numeric code, and it is recorded before the load is failed.
        request.addError(this, errorCode);
        getController().onAdFailed(request, this);
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // Display happens only when a VastRequest exists and its checkFile passes. Otherwise,
        // including after onDestroy, showFailed is reported.
        if (vastRequest != null && vastRequest.checkFile()) {
            vastRequest.display(activity, getVideoType(), this);
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    public void onVastShown(@NonNull VastActivity activity, @NonNull VastRequest vastRequest) {
        getController().onAdShown(request, this);
    }

    @Override
    public void onVastClick(@NonNull VastActivity activity, @NonNull VastRequest vastRequest, @NonNull final VastClickCallback callback, @Nullable String url) {
        // The click is counted before the url is checked, so it is reported even when no url comes
        // with it.
        getController().onAdClicked(request, this);
        if (url == null) {
            // A missing url is reported back to VAST as a failed click handling, and nothing is
            // opened.
            callback.clickHandleError();
            return;
        }
        // VAST is told the click was handled only in the runnable that openUrl is given.
        AdUtils.openUrl(activity, url, new Runnable() {
            @Override
            public void run() {
                callback.clickHandled();
            }
        });
    }

    @Override
    public void onVastComplete(@NonNull VastActivity activity, @NonNull VastRequest vastRequest) {
        getController().onAdFinished(request, this);
    }

    @Override
    public void onVastDismiss(@NonNull VastActivity activity, @Nullable VastRequest vastRequest, boolean completed) {
        // Close is reported whether or not playback completed. Completion has its own report in
        // onVastComplete.
        getController().onAdClosed(request, this);
    }

    @Override
    public void onAdShown(int statsId) {
        // The base handling runs first, then the response's impression beacons are sent, selected
        // by false.
        super.onAdShown(statsId);
        // There is no response when the fetch failed, was invalid or threw during parsing, and
        // then no beacons are sent.
        if (response != null) {
            response.track(false);
        }
    }

    @Override
    public void onAdClicked() {
        // The base click handling runs first, then the click beacons are sent, selected by true.
        super.onAdClicked();
        if (response != null) {
            response.track(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // Only the VAST request is dropped, so a later showVideo reports showFailed. The stored
        // request and response remain.
        vastRequest = null;
    }
}
