/*
 * Loads Mintegral native campaigns for an ad unit and wraps each one for the native controller.
 * Each load creates one MtgNativeHandler, shared by the listener and by every ad that load yields.
 * The listener stores one ad per campaign and then loads assets once, matches clicks to the ad of
 * the same campaign, and records load errors. Each ad registers and unregisters its view with the
 * shared handler and releases the handler on destroy.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for Mintegral native ads: each campaign of the ad unit's load is one ad. The SDK takes
 * the taps on a shown ad's views and reports them as clicks on its campaign.
 */
public class MintegralNativeLoader extends NativeAdLoader<MintegralNetwork, MintegralNetwork.MintegralUnit> {

    public MintegralNativeLoader(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final NativeRequest request, MintegralNetwork.MintegralUnit unit, int count) {
        // Replaced on each load; the listener reads this field when its callbacks run.
        nativeAds = new ArrayList<>(count);
        final MtgNativeHandler handler = new MtgNativeHandler(activity, unit.unitId);
        handler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns) {
                // Each campaign becomes its own ad, so one load can yield several ads; assets are
                // then loaded once for all of them.
                for (Campaign campaign : campaigns) {
                    nativeAds.add(new MintegralAd(request, MintegralNativeLoader.this, handler, campaign));
                }
                loadAssets(request);
            }

            @Override
            public void onAdLoadError(String error) {
                request.addError(MintegralNativeLoader.this, error);
                Native.getInstance().onAdFailed(request, MintegralNativeLoader.this);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                for (Object ad : nativeAds) {
                    // Campaigns are matched by identity, so only an ad built from this same
                    // Campaign object is credited, and each match is reported.
                    if (((MintegralAd) ad).campaign == campaign) {
                        Native.getInstance().onClickWithReference(request, MintegralNativeLoader.this, (NativeAdImpl) ad);
                    }
                }
            }
        });
        handler.load();
    }

    static class MintegralAd extends NativeAdImpl {
        private final MtgNativeHandler handler;
        /**
         * Package-visible so the click callback can compare it.
         */
        final Campaign campaign;
        /**
         * The view passed to the handler, kept so unregisterView can give back the same view and
         * its clickable views; null when nothing is registered.
         */
        @Nullable
        private NativeAdView registered;

        MintegralAd(NativeRequest request, NativeAdLoader loader, MtgNativeHandler handler, Campaign campaign) {
            super(request, loader, campaign.getAppName(), campaign.getAppDesc(), campaign.getAdCall(),
                    campaign.getImageUrl(), campaign.getIconUrl());
            this.handler = handler;
            this.campaign = campaign;
        }

        @Override
        public float getRating() {
            // The campaign's rating is narrowed to float.
            return (float) campaign.getRating();
        }

        @Override
        public void registerView(@NonNull NativeAdView nativeAdView) {
            super.registerView(nativeAdView);
            registered = nativeAdView;
            // The clickable views are read at registration; unregisterView reads them again from
            // the stored view.
            handler.registerView(nativeAdView, nativeAdView.getClickableViews(), campaign);
        }

        @Override
        public void unregisterView() {
            // Unregistering twice, or before any registration, skips the handler call.
            if (registered != null) {
                handler.unregisterView(registered, registered.getClickableViews(), campaign);
                registered = null;
            }
            super.unregisterView();
        }

        @Override
        public void destroy() {
            // The handler was asked for no ad count, so it loads one campaign and its only ad
            // releases it.
            super.destroy();
            handler.release();
        }
    }
}
