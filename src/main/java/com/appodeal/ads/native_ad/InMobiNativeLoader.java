/*
 * Adapts InMobi native ads to the shared native loader. loadAd creates one InMobiNative for the
 * placement, attaches the shared tracking extras and starts loading. The listener from
 * createListener turns InMobi callbacks into calls on the Native singleton. A successful load is
 * wrapped in InMobiNativeAd, added to nativeAds and followed by loadAssets, while a failure is
 * reported only while nativeAds is still empty. InMobiNativeAd maps the InMobi title, description,
 * call to action, picture and icon onto NativeAdImpl and forwards clicks, rating, landing page,
 * video detection and destroy to the wrapped InMobiNative.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.InMobiNetwork;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiNativeLoader extends NativeAdLoader<InMobiNetwork, InMobiNetwork.InMobiRequestParams> {
    public InMobiNativeLoader(InMobiNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull final NativeRequest request,
                          @NonNull InMobiNetwork.InMobiRequestParams params, int count) throws JSONException {
        // The list is sized for count, but only one InMobiNative is created here, and each success
        // callback adds one entry.
        nativeAds = new ArrayList<>(count);
        InMobiNative inMobiNative = new InMobiNative(activity, params.placementId, createListener(request));
        // The extras come from a static field of InMobiRequestParams, not from params, so every
        // load sends the same values.
        inMobiNative.setExtras(InMobiNetwork.InMobiRequestParams.trackingParams);
        inMobiNative.load();
    }

    private NativeAdEventListener createListener(final NativeRequest request) {
        return new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative ad) {
                try {
                    // Any exception from building the ad data, such as a JSONException while
                    // reading the screenshot url, or from loadAssets is reported as
                    // LoadingError.InternalError through onLoadFailed.
                    nativeAds.add(createAdData(request, ad));
                    loadAssets(request);
                } catch (Exception ignored) {
                    Native.getInstance().onLoadFailed(request, InMobiNativeLoader.this, LoadingError.InternalError);
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiNative ad, @NonNull InMobiAdRequestStatus status) {
                // When an ad is already in nativeAds the failure is not reported and loading goes
                // on with loadAssets; only an empty list counts as a failed load, and the status
                // is recorded on the request before onAdFailed is called.
                if (nativeAds.size() == 0) {
                    if (status != null) {
                        request.addError(InMobiNativeLoader.this, status.getMessage(), status.getStatusCode());
                    }
                    Native.getInstance().onAdFailed(request, InMobiNativeLoader.this);
                } else {
                    loadAssets(request);
                }
            }

            @Override
            public void onAdClicked(@NonNull InMobiNative ad) {
                // The click is attributed to the first ad in nativeAds, which relies on
                // onAdLoadSucceeded having added it.
                Native.getInstance().onClickWithReference(request, InMobiNativeLoader.this, (NativeAdImpl) nativeAds.get(0));
            }
        };
    }

    @VisibleForTesting
    InMobiNativeAd createAdData(@NonNull NativeRequest request, @NonNull InMobiNative ad) throws JSONException {
        // The picture comes from "screenshots" then "url" in the custom content. It stays null
        // when the content or either key is absent.
        String picture = null;
        JSONObject screenshots = ad.getCustomAdContent() != null ? ad.getCustomAdContent().optJSONObject("screenshots") : null;
        if (screenshots != null && screenshots.has("url")) {
            picture = screenshots.getString("url");
        }
        return new InMobiNativeAd(request, this, ad, picture);
    }

    @VisibleForTesting
    static class InMobiNativeAd extends NativeAdImpl {
        private final InMobiNative inMobiNative;

        InMobiNativeAd(@NonNull NativeRequest request,
                       @NonNull NativeAdLoader loader,
                       @NonNull InMobiNative ad,
                       @Nullable String picture) {
            super(request, loader,
                    ad.getAdTitle(),
                    ad.getAdDescription(),
                    ad.getAdCtaText(),
                    picture,
                    ad.getAdIconUrl());
            inMobiNative = ad;
        }

        @Override
        protected void onClick(View v) {
            inMobiNative.reportAdClickAndOpenLandingPage();
        }

        @Override
        protected void onImpression(View v) {
        }

        @Override
        public float getRating() {
            // A rating of 0 from InMobi is taken as unset and the base class rating is returned
            // instead; for example 4.5 is returned as is, while 0 falls back to super.getRating().
            return inMobiNative.getAdRating() == 0 ? super.getRating() : inMobiNative.getAdRating();
        }

        @Override
        public String getClickUrl() {
            return inMobiNative.getAdLandingPageUrl();
        }

        @Override
        public void registerView(@NonNull NativeAdView nativeAdView) {
            super.registerView(nativeAdView);
            // After the base registration the children of the ad view are registered too; the cast
            // requires the NativeAdView to be a ViewGroup.
            registerChildren((ViewGroup) nativeAdView);
        }

        @Override
        public void attachMediaView(@NonNull NativeMediaView mediaView) {
            // The InMobi primary view is used only when video is allowed and the content is
            // flagged as video. It gets the media view's width at the time of the call, which is 0
            // before layout. Old children are cleared so that registering again does not stack
            // views.
            if (Native.adType != Native.NativeAdType.NoVideo && hasVideo()) {
                mediaView.removeAllViews();
                mediaView.addView(inMobiNative.getPrimaryViewOfWidth(mediaView.getContext(), mediaView, mediaView, mediaView.getWidth()));
            } else
                super.attachMediaView(mediaView);
        }

        @Override
        public boolean hasVideo() {
            JSONObject customAdContent = inMobiNative.getCustomAdContent();
            // optBoolean gives false when isVideo is absent or cannot be read as a boolean, so an
            // ad without custom content or without the flag counts as having no video.
            return customAdContent != null && customAdContent.optBoolean("isVideo");
        }

        @Override
        public boolean containsVideo() {
            // Same test as hasVideo, so both methods always agree for this network.
            return hasVideo();
        }

        @Override
        public void destroy() {
            // The InMobi ad is destroyed before the base class clears its own state.
            inMobiNative.destroy();
            super.destroy();
        }

        @Override
        public int getHash() {
            // The hash is taken from the wrapped InMobiNative, so two wrappers of the same
            // InMobiNative share a hash.
            return inMobiNative.hashCode();
        }
    }
}
