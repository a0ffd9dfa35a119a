/*
 * Adapts MeldeZo native ads to the shared native loader. loadAd passes the server url, the ad
 * units, the current asset and ad type names and the app key to a new NativeAd, and keeps both the
 * NativeAd and the unit list on the loader. On success the listener records demand source and
 * eCPM, takes the matched unit out of the unit list and may set it as the complain unit, then
 * wraps the result in MeldeZoNativeAd and calls loadAssets. On failure it records the error and
 * calls onAdFailed on the Native singleton. MeldeZoNativeAd forwards views, clicks, impressions,
 * video checks and lifecycle calls to the NativeAdObject.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader for MeldeZo native ads. It keeps the last NativeAd so that onAdFailed can report errors
 * to it.
 */
public class MeldeZoNativeLoader extends NativeAdLoader<MeldeZoNetwork, MeldeZoNetwork.MeldeZoLoadResult> {

    /**
     * Replaced on every loadAd call, so it always refers to the most recent load; it is null until
     * the first load.
     */
    @VisibleForTesting
    NativeAd nativeAd;
    /**
     * The ad units this load bids with.
     */
    private List<JSONObject> adUnits;

    public MeldeZoNativeLoader(@NonNull MeldeZoNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull final NativeRequest request, @NonNull MeldeZoNetwork.MeldeZoLoadResult params, int count) throws JSONException {
        nativeAds = new ArrayList<>(count);
        HashMap<String, String> nativeTypes = new HashMap<>();
        // The enum names are read from static fields of Native at load time, so a later change to
        // those fields does not affect a load already started.
        nativeTypes.put("media_asset_type", Native.assetType.name());
        nativeTypes.put("native_ad_type", Native.adType.name());
        nativeAd = new NativeAd();
        // adUnits and params.adUnits are the same list object, so removeAdUnit also changes the
        // list held by params.
        adUnits = params.adUnits;
        nativeAd.loadAd(activity, params.url, params.adUnits, nativeTypes, AppodealSettingsHolder.getInstance().getAppKey(), createListener(request));
    }

    NativeListener createListener(final NativeRequest request) {
        return new NativeListener() {
            @Override
            public void onNativeLoaded(NativeAdObject ad) {
                // Demand source and eCPM are set on the loader before the ad is wrapped, whether
                // or not a matching unit is found.
                setDemandSource(ad.getDemandSource());
                setAverageCpm(ad.getEcpm());
                JSONObject adUnitJson = getNetwork().getAdUnit(ad.getAdId());
                // When the network has no unit for the ad id, nothing is removed and no complain
                // unit is set.
                if (adUnitJson != null) {
                    removeAdUnit(ad.getAdId());
                    if (ad.isShouldShowComplain()) {
                        setComplainUnit(adUnitJson);
                    }
                }
                MeldeZoNativeAd nativeAdData = new MeldeZoNativeAd(request, ad, MeldeZoNativeLoader.this);
                nativeAds.add(nativeAdData);
                loadAssets(request);
            }

            @Override
            public void onNativeFailedToLoad(@NonNull AdError adError) {
                if (adError != null) {
                    // Only the error's toString text is recorded, without a status code.
                    request.addError(MeldeZoNativeLoader.this, adError.toString());
                }
                // onAdFailed runs even when no error object is given.
                Native.getInstance().onAdFailed(request, MeldeZoNativeLoader.this);
            }

            // Expiry triggers no callback and leaves nativeAds unchanged.
            @Override
            public void onNativeExpired() {
            }

            @Override
            public void onNativeClicked() {
                // The click is attributed to the first ad in nativeAds, which relies on
                // onNativeLoaded having added it.
                Native.getInstance().onClickWithReference(request, MeldeZoNativeLoader.this, (NativeAdImpl) nativeAds.get(0));
            }
        };
    }

    /**
     * Takes the matched unit out of this load's units only: later loads bid with all of them.
     */
    void removeAdUnit(@NonNull String id) {
        // The unit is looked up again by id; List.remove drops the first element equal to that
        // object and leaves the list unchanged when none matches or the lookup gives null.
        adUnits.remove(getNetwork().getAdUnit(id));
    }

    @Override
    public void onAdFailed(int requestedCount) {
        // The base handling runs first; before any loadAd the field is null and only the base
        // handling runs.
        super.onAdFailed(requestedCount);
        if (nativeAd != null) {
            nativeAd.trackError(requestedCount);
        }
    }

    @VisibleForTesting
    static class MeldeZoNativeAd extends NativeAdImpl {
        final float rating;
        final String clickUrl;
        final String videoTag;
        final NativeAdObject adObject;

        MeldeZoNativeAd(@NonNull NativeRequest request, @NonNull NativeAdObject ad, @NonNull NativeAdLoader loader) {
            super(request, loader, ad.getTitle(), ad.getDescription(), ad.getCta(), ad.getImage(), ad.getIcon());
            // Rating, click url and video tag are copied once here, so the getters return these
            // stored values rather than asking the ad object again.
            rating = (float) ad.getRating();
            clickUrl = ad.getUrl();
            videoTag = ad.getVideoTag();
            this.adObject = ad;
        }


        @Override
        protected void onClick(View v) {
            // A click tracks the impression first, then opens the click url; onAdClick runs once
            // openUrl returns, which need not mean notifyClickFinished has already run.
            trackImpression(v.getContext());
            AdUtils.openUrl(v.getContext(), clickUrl, new Runnable() {
                @Override
                public void run() {
                    notifyClickFinished();
                }
            });
            adObject.onAdClick();
        }

        @Override
        protected void onImpression(View v) {
            // The loader's impression tracking setting is passed through to the ad object.
            adObject.onImpression(getLoader().getImpressionTracking());
        }

        @Override
        public float getRating() {
            return rating;
        }

        @Override
        public String getClickUrl() {
            return clickUrl;
        }

        @Nullable
        @Override
        protected String getVideoTag() {
            return videoTag;
        }

        @Override
        public boolean hasVideo() {

            // Video counts as present when a video view already exists or the ad object reports
            // it, while containsVideo asks only the ad object.
            return getVideoView() != null || adObject.hasVideo();
        }


        @Override
        public boolean containsVideo() {
            return adObject.containsVideo();
        }

        @Override
        public View createIconView(Context context) {
            return adObject.getIconView(context);
        }

        @Override
        public void attachMediaView(@NonNull NativeMediaView mediaView) {
            View mediaChildView = adObject.getMediaView(mediaView.getContext());
            // The SDK view fills and centres in the media view after the old children are removed;
            // when the SDK gives no view, the base media handling is used.
            if (mediaChildView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mediaView.removeAllViews();
                mediaView.addView(mediaChildView, layoutParams);
            } else
                super.attachMediaView(mediaView);
        }

        @Override
        public View getProviderView(Context context) {
            View view = adObject.getProviderView(context);
            if (view != null) {
                // The provider view is placed in a square of 20 density-independent pixels, for
                // example 40 px at density 2.0 or 53 px at 2.625 (52.5 rounded).
                int deltaSize = Math.round(AdUtils.getScreenDensity(context) * 20);
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.addView(view, new RelativeLayout.LayoutParams(deltaSize, deltaSize));
                return relativeLayout;

            } else
                return super.getProviderView(context);
        }

        @Nullable
        @Override
        public String getAgeRestrictions() {
            return adObject.getAgeRestrictions();
        }

        @Override
        public void registerView(NativeAdView nativeAdView) {
            super.registerView(nativeAdView);
            // The ad view's clickable views are handed to the ad object after the base
            // registration and before the children are registered.
            ArrayList<View> nativeClickableViews = nativeAdView.getClickableViews();
            adObject.registerViewForInteraction(nativeAdView, nativeClickableViews);
            registerChildren((ViewGroup) nativeAdView);
        }

        @Override
        public void unregisterView() {
            super.unregisterView();
            // Unregistering runs in the reverse order of registerView: base class first, then the
            // ad object.
            adObject.unregisterViewForInteraction();
        }

        @Override
        public int getHash() {
            // The hash comes from the ad object, not from this wrapper.
            return adObject.getHash();
        }

        @Override
        public void destroy() {
            // The ad object is destroyed before the base class clears its own state.
            adObject.destroy();
            super.destroy();
        }
    }
}
