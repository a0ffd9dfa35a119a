/*
 * Creates an InMobiBanner for the placement through the static load helper and keeps it as the
 * MREC view. The helper is public and static and accepts any listener. The generic Listener
 * forwards load success, failures with their status message and code, and clicks to whatever
 * controller and request it was built with; here those are the AdManager and the MREC request.
 * onDestroy destroys the banner and clears it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.networks.InMobiNetwork;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

/**
 * InMobi MREC (300x250): an InMobiBanner of the placement, made on each load and handed out by
 * getView; events go to the MREC controller.
 */
public class InMobiMrecLoader extends AdShower<InMobiNetwork, InMobiNetwork.InMobiRequestParams> {

    @Nullable
    private InMobiBanner banner;

    public InMobiMrecLoader(InMobiNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest request, InMobiNetwork.InMobiRequestParams params, int count) {
        // Each load replaces the field with a new banner.
        banner = load(activity, params, new Listener<>(AdManager.getInstance(), request, this));
    }

    /**
     * A new banner of the placement, loading with the tracking extras and reporting to the
     * listener.
     */
    public static InMobiBanner load(Activity activity, InMobiNetwork.InMobiRequestParams params, BannerAdEventListener listener) {
        InMobiBanner banner = new InMobiBanner(activity, params.placementId);
        // Extras come from the static trackingParams of the params class, so they are the same for
        // every placement and not taken from the given params.
        banner.setExtras(InMobiNetwork.InMobiRequestParams.trackingParams);
        // The listener is set before load so that the load result reaches it.
        banner.setListener(listener);
        banner.load();
        return banner;
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        // The InMobiBanner itself is the ViewGroup; it is null before any load and after
        // onDestroy.
        return banner;
    }

    @Override
    protected void onDestroy(Context context) {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    /**
     * Reports the events of one banner to the controller of its ad type.
     */
    public static class Listener<O extends AdObject, R extends AdRequest<O>> extends BannerAdEventListener {
        /**
         * Typed on the ad object and request, so only a controller of the matching request type
         * can be passed in.
         */
        private final AdController<O, R, ?> controller;
        private final R request;
        private final O ad;

        public Listener(AdController<O, R, ?> controller, R request, O ad) {
            this.controller = controller;
            this.request = request;
            this.ad = ad;
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner banner) {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
            // The status message and code are stored on the request first; this method passes
            // every failure, whatever its status, to onAdFailed.
            request.addError(ad, status.getMessage(), status.getStatusCode());
            controller.onAdFailed(request, ad);
        }

        @Override
        public void onAdClicked(InMobiBanner banner) {
            controller.onAdClicked(request, ad);
        }
    }
}
