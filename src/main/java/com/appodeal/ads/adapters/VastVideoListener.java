/*
 * Receives VAST request and activity events for one rewarded request and reports them through the
 * adapter's controller. Load, error, shown and dismiss map straight onto controller calls. A click
 * first tracks and updates the frequency cap, then works out where to send the user. redirectUrl
 * is the only mutable state and lasts across clicks: a regular URL or a server response fills it,
 * and later internal-scheme clicks reuse it. Click paths answer the VAST callback with
 * clickHandled, through the runnable given to AdUtils.openUrl, or with clickHandleError.
 */
package com.appodeal.ads.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RequestTask;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TrackingUtils;
import com.appodeal.ads.utils.callback.FrequencyCap;
import com.appodeal.iab.vast.VastActivityListener;
import com.appodeal.iab.vast.VastClickCallback;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VastRequestListener;
import com.appodeal.iab.vast.activity.VastActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VastVideoListener implements VastActivityListener, VastRequestListener {
    private final VideoAd request;
    private final VastVideoAdapter ad;
    private final String clickTrackingUrl;
    private final long timeout;
    private final FrequencyCap frequencyCap;
    /**
     * Target remembered from earlier clicks; null until a regular URL is clicked or the server
     * returns targets.
     */
    private String redirectUrl;

    VastVideoListener(VideoAd request, VastVideoAdapter ad, String clickTrackingUrl, long timeout, FrequencyCap frequencyCap) {
        this.request = request;
        this.ad = ad;
        this.clickTrackingUrl = clickTrackingUrl;
        this.timeout = timeout;
        this.frequencyCap = frequencyCap;
    }

    @Override
    public void onVastLoaded(@NonNull VastRequest vastRequest) {
        ad.getController().onAdLoaded(request, ad);
    }

    @Override
    public void onVastError(@NonNull Context context, @NonNull VastRequest vastRequest, int errorCode) {
        // Only the VAST error code is recorded, with no message.
        request.addError(ad, errorCode);
        ad.getController().onAdFailed(request, ad);
    }

    @Override
    public void onVastShown(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest) {
        ad.getController().onAdShown(request, ad);
    }

    @Override
    public void onVastClick(@NonNull final VastActivity vastActivity, @NonNull final VastRequest vastRequest, @NonNull final VastClickCallback clickCallback, @Nullable final String url) {
        // Tracking and the frequency cap's onClick run on every click, before the URL is looked
        // at.
        if (clickTrackingUrl != null && !clickTrackingUrl.isEmpty()) {
            // Tracking uses the activity as context and the configured timeout.
            TrackingUtils.track(vastActivity, clickTrackingUrl, timeout);
        }

        if (frequencyCap != null) {
            frequencyCap.onClick(vastActivity);
        }

        // A null URL ends handling after tracking and the frequency cap.
        if (url != null) {
            // Only a URL equal to the internal scheme goes to the server; any other string is a
            // regular click-through that reports onAdClicked directly, while the internal branch
            // makes no onAdClicked call here.
            if (url.equals("appodeal://")) {
                // Internal scheme: open the known redirect or request the target URLs
                if (redirectUrl != null && !redirectUrl.isEmpty()) {
                    // A cached target opens without another server round trip.
                    AdUtils.openUrl(vastActivity, redirectUrl, new Runnable() {
                        @Override
                        public void run() {
                            clickCallback.clickHandled();
                        }
                    });
                } else {
                    // With no cached target, the controller sends a click request and its JSON
                    // response comes back to onSuccess below.
                    ad.getController().onClickWithCallback(request, ad, new RequestTask.RequestListener<VideoAd>() {

                        @Override
                        public void onSuccess(JSONObject response, VideoAd request, String segmentId) {
                            try {
                                // Any status other than ok is a handling error; a missing status
                                // key throws JSONException and ends the same way.
                                if (response.getString("status").equals("ok")) {
                                    JSONArray urls = new JSONArray();

                                    // Both keys may be present, and the single url is appended
                                    // after the urls array, so {"urls":["a"],"url":"b"} yields [a,
                                    // b].
                                    if (response.has("urls")) {
                                        urls = response.getJSONArray("urls");
                                    }

                                    if (response.has("url")) {
                                        urls.put(response.getString("url"));
                                    }

                                    if (urls.length() > 0) {
                                        // The URL returned by openUrl is cached, so the next
                                        // internal-scheme click opens it directly.
                                        redirectUrl = AdUtils.openUrl(vastActivity, urls, new Runnable() {
                                            @Override
                                            public void run() {
                                                clickCallback.clickHandled();
                                            }
                                        });
                                    } else {
                                        // Status ok with no targets is still a handling error.
                                        clickCallback.clickHandleError();
                                    }
                                } else {
                                    clickCallback.clickHandleError();
                                }
                            } catch (JSONException e) {
                                Log.log(e);
                                clickCallback.clickHandleError();
                            }
                        }

                        @Override
                        public void onError(VideoAd request) {
                            // A failed click request ends the click with an error.
                            clickCallback.clickHandleError();
                        }
                    });
                }
            } else {
                // Regular click-through URL
                ad.getController().onAdClicked(request, ad);
                // Caching the regular URL means a later internal-scheme click opens it instead of
                // requesting a redirect.
                redirectUrl = url;
                // Caching the regular URL and then opening it means both this and later
                // internal-scheme clicks end in clickHandled from the runnable.
                AdUtils.openUrl(vastActivity, url, new Runnable() {
                    @Override
                    public void run() {
                        clickCallback.clickHandled();
                    }
                });
            }

        }
    }

    /**
     * Completion is read from the isCompleted flag at dismiss instead of here.
     */
    @Override
    public void onVastComplete(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest) {

    }

    @Override
    public void onVastDismiss(@NonNull VastActivity vastActivity, @Nullable VastRequest vastRequest, boolean isCompleted) {
        // A completed ad reports finished before closed; an incomplete one only closes.
        if (isCompleted) {
            ad.getController().onAdFinished(request, ad);
        }
        ad.getController().onAdClosed(request, ad);
    }
}
