/*
 * MREC adapter that renders MraidX markup in an MRAIDView and reports to the MREC controller.
 * loadAd keeps the request params and their size. With precached content it builds and loads the
 * view at once. Without it, an empty url fails the load, and any other url is fetched, with
 * onLoaded building the view from the response. getView fires the impression tracker, tags the
 * view with the current segment and placement and shows it. The size accessors turn the stored dp
 * size into pixels.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.networks.MraidXNetwork;
import com.appodeal.ads.networks.MraidXNetwork.MraidXRequestParams;
import com.appodeal.ads.networks.fetch.HeaderAdFetcher;
import com.appodeal.ads.utils.HeaderAdResponse;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

import org.json.JSONException;

/**
 * MREC adapter for MraidX ads. Precached markup is rendered directly; otherwise the markup is
 * fetched through HeaderAdFetcher. The size comes from params and may be replaced by the response.
 */
public class MraidXMrec extends AdShower<MraidXNetwork, MraidXRequestParams> implements HeaderAdFetcher.HeaderAdListener<MrecRequest> {
    
    /**
     * Kept from loadAd because onLoaded needs preload and clickUrl from it, and getView needs
     * impressionTracker.
     */
    private MraidXRequestParams params;
    private MRAIDView mraidView;
    /**
     * Width and height are in dp. They start from params, and onLoaded may replace them with the
     * size from the response.
     */
    private int width;
    private int height;

    public MraidXMrec(MraidXNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest ad, MraidXRequestParams params, int statsId) throws JSONException {
        this.params = params;
        width = params.width;
        height = params.height;
        setAdContent(params.adContent);
        String url = params.url;
        // Without precached markup the creative has to be fetched from the url first
        if (!isPrecached() && (TextUtils.isEmpty(url) || url.equals(" "))) {
            // An empty url, or one made of a single space, cannot be fetched. It fails the load as
            // an incorrect ad unit rather than as no fill.
            AdManager.getInstance().onLoadFailed(ad, MraidXMrec.this, LoadingError.IncorrectAdunit);
        } else if (!isPrecached()) {
            // The fetch result arrives in onLoaded or onError.
            createLoader(ad, url).execute();
        } else {
            // The precached path uses the activity passed to loadAd and the stored ad content as
            // markup.
            mraidView = createMraidXView(
                    activity,
                    ad,
                    width,
                    height,
                    params.preload,
                    params.clickUrl,
                    getAdContent());
            mraidView.load();
        }
    }

    /**
     * A fetch error is recorded when one is given. Either way it is reported to the controller as
     * a plain failure.
     */
    @Override
    public void onError(MrecRequest ad, @Nullable LoadingError error) {
        if (error != null) {
            ad.addError(MraidXMrec.this, error.toString(), error.getCode());
        }
        AdManager.getInstance().onAdFailed(ad, MraidXMrec.this);
    }

    @Override
    public void onLoaded(MrecRequest ad, HeaderAdResponse response, String requestUrl) {
        try {
            applyCacheResult(response);
            setAdContent(response.getAdContent());
            // Only positive sizes from the response win. For example, params of 300 by 250 with a
            // response of 0 by 0 keep 300 by 250, while a response of 320 by 480 replaces both.
            if (response.getWidth() > 0) {
                width = response.getWidth();
            }
            if (response.getHeight() > 0) {
                height = response.getHeight();
            }
            // The activity passed to loadAd is not stored, so the view is built with
            // Appodeal.currentActivity.
            mraidView = createMraidXView(
                    Appodeal.currentActivity,
                    ad,
                    width,
                    height,
                    params.preload,
                    params.clickUrl,
                    response.getMarkup());
            mraidView.load();
        } catch (Exception e) {
            Log.log(e);
            // Any exception while building or loading the view becomes an internal load error.
            AdManager.getInstance().onLoadFailed(ad, MraidXMrec.this, LoadingError.InternalError);
        }
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        // The tracker fires on each call of getView, whether or not a view exists yet.
        if (params.impressionTracker != null) {
            params.impressionTracker.trackImpression(Appodeal.context);
        }
        // The segment id stays an empty string when the queue has no requests or no current
        // request. Likewise the placement id is empty when the queue has no placement.
        String segmentUid = "";
        if (!AdManager.getQueue().getRequests().isEmpty()) {
            MrecRequest currentAd = AdManager.getQueue().getCurrentRequest();
            segmentUid = currentAd != null ? String.valueOf(currentAd.getSegmentId()) : "";
        }
        Placement placement = AdManager.getQueue().getPlacement();
        String placementUid = placement != null ? String.valueOf(placement.getId()) : "";
        if (mraidView != null) {
            mraidView.setSegmentAndPlacement(segmentUid, placementUid);
            mraidView.show();
        }
        return mraidView;
    }

    @Override
    public int getWidth() {
        // The dp size times the screen density, rounded. For example, 300 dp at density 1.5 gives
        // 450 px.
        return Math.round(width * AdUtils.getScreenDensity(Appodeal.context));
    }

    @Override
    public int getHeight() {
        // For example, 250 dp at density 2.0 gives 500 px.
        return Math.round(height * AdUtils.getScreenDensity(Appodeal.context));
    }

    @Override
    protected void onDestroy(Context context) {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }

    HeaderAdFetcher<MrecRequest> createLoader(MrecRequest ad, String url) {
        return new HeaderAdFetcher<>(this, ad, url);
    }

    /**
     * After the base handling, the finish is also passed to the view when one was built.
     */
    @Override
    public void onAdFinished() {
        super.onAdFinished();
        if (mraidView != null) {
            mraidView.trackMeldeZoFinish();
        }
    }
}
