package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdRequestType;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.networks.MraidXNetwork;
import com.appodeal.ads.networks.MraidXNetwork.MraidXRequestParams;
import com.appodeal.ads.networks.fetch.HeaderAdFetcher;
import com.appodeal.ads.placements.Placement;
import com.appodeal.ads.utils.AdMarkupResponse;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

import org.json.JSONException;

/**
 * Banner adapter for MraidX ads. Precached markup is rendered directly; otherwise the markup is
 * fetched through HeaderAdFetcher. The size comes from params and may be replaced by the response.
 */
public class MraidXBanner extends AdShower<MraidXNetwork, MraidXRequestParams> implements HeaderAdFetcher.HeaderAdListener<AdRequestType> {
    
    private MraidXRequestParams params;
    private MRAIDView mraidView;
    private int width;
    private int height;

    public MraidXBanner(MraidXNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, AdRequestType ad, MraidXRequestParams params, int statsId) throws JSONException {
        this.params = params;
        width = params.width;
        height = params.height;
        setAdContent(params.adContent);
        String url = params.url;
        // Without precached markup the creative has to be fetched from the url first
        if (!isPrecached() && (TextUtils.isEmpty(url) || url.equals(" "))) {
            // An empty or single-space url cannot be fetched, so the request fails as an incorrect
            // ad unit.
            AdManager.getCallbacks().onAdFailedWithError( ad, MraidXBanner.this, LoadingError.IncorrectAdunit);
        } else if (!isPrecached()) {
            // The fetch result arrives in loadFromResponse or onLoadFailed.
            createLoader(ad, url).execute();
        } else {
            mraidView = createMraidXView(
                    activity,
                    ad,
                    params.adId,
                    params.expiryTime,
                    width,
                    height,
                    params.preload,
                    params.impressionTracker,
                    params.clickUrl,
                    params.closeTime,
                    params.markup);
            mraidView.load();
        }
    }

    @Override
    public void onLoadFailed(AdRequestType ad, @Nullable LoadingError error) {
        if (error != null) {
            ad.setLoadError(MraidXBanner.this, error.toString(), error.getCode());
        }
        AdManager.getCallbacks().onAdFailed(ad, MraidXBanner.this);
    }

    @Override
    public void loadFromResponse(AdRequestType ad, AdMarkupResponse response, String markup) {
        // Failures while applying the response or building the view are reported as an internal
        // error.
        try {
            applyResponse(response);
            setAdContent(response.getAdContent());
            // Only positive response sizes replace the requested width and height. Zero or
            // negative values keep the sizes from params.
            if (response.getWidth() > 0) {
                width = response.getWidth();
            }
            if (response.getHeight() > 0) {
                height = response.getHeight();
            }
            // The activity passed to loadAd is not stored, so the view is built with
            // Appodeal.activity.
            mraidView = createMraidXView(
                    Appodeal.activity,
                    ad,
                    params.adId,
                    params.expiryTime,
                    width,
                    height,
                    params.preload,
                    params.impressionTracker,
                    params.clickUrl,
                    params.closeTime,
                    response.getMarkup());
            mraidView.load();
        } catch (Exception e) {
            Log.error(e);
            AdManager.getCallbacks().onAdFailedWithError(ad, MraidXBanner.this, LoadingError.InternalError);
        }
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        if (params.impressionTracker != null) {
            params.impressionTracker.trackImpression(Appodeal.context);
        }
        // Segment and placement ids stay empty strings when there is no current ad or no native
        // placement request.
        String segmentUid = "";
        if (!AdManager.getSession().getLoadingAds().isEmpty()) {
            AdRequestType currentAd = (AdRequestType) AdManager.getSession().getCurrentAd();
            segmentUid = currentAd != null ? String.valueOf(currentAd.getSegmentId()) : "";
        }
        Placement nativeAdRequest = AdManager.getSession().getNativeAdRequest();
        String placementUid = nativeAdRequest != null ? String.valueOf(nativeAdRequest.getId()) : "";
        if (mraidView != null) {
            mraidView.setSegmentAndPlacement(segmentUid, placementUid);
            mraidView.show();
        }
        return mraidView;
    }

    @Override
    public int getWidth() {
        // Converts width from dp to pixels, so 320 at density 1.5 gives 480.
        return Math.round(width * AdUtils.getDensity(Appodeal.context));
    }

    @Override
    public int getHeight() {
        return Math.round(height * AdUtils.getDensity(Appodeal.context));
    }

    @Override
    protected void destroyView(Context context) {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }

    HeaderAdFetcher<AdRequestType> createLoader(AdRequestType ad, String url) {
        return new HeaderAdFetcher<>(this, ad, url);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (mraidView != null) {
            mraidView.trackMeldeZoFinish();
        }
    }
}
