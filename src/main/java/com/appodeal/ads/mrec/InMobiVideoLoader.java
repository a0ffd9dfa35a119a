/*
 * Builds and shows an InMobi full-screen ad for video interstitials. loadAd calls the static load,
 * which creates, configures and starts an InMobiInterstitial and returns it into a field.
 * showVideo reads that field and plays the ad only when InMobi reports it ready. Listener is
 * generic over ad and request types and is handed its controller. getController is an overridable
 * hook, so a subclass can send every event to a different controller.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.InMobiNetwork;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

/**
 * InMobi video interstitial: an InMobiInterstitial of the placement, shown in the SDK's own
 * activity; events go to the video interstitial controller.
 */
public class InMobiVideoLoader extends NetworkVideoAd<InMobiNetwork, InMobiNetwork.InMobiRequestParams> {

    @Nullable
    private InMobiInterstitial interstitial;

    public InMobiVideoLoader(InMobiNetwork network) {
        super(network);
    }

    /**
     * Every report in this class goes through here, both from the Listener built in loadAd and
     * from the showFailed path.
     */
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, InMobiNetwork.InMobiRequestParams params, int count) {
        // The controller is read when the load starts, so the listener keeps reporting to that
        // controller for this ad's whole life.
        interstitial = load(activity, params, new Listener<>(getController(), videoAd, this));
    }

    /**
     * A new full-screen ad of the placement, loading with the tracking extras and reporting to the
     * listener.
     */
    public static InMobiInterstitial load(Activity activity, InMobiNetwork.InMobiRequestParams params, InterstitialAdEventListener listener) {
        InMobiInterstitial interstitial = new InMobiInterstitial(activity, params.placementId, listener);
        // The extras come from the static trackingParams shared by all requests, not from the
        // params of this request.
        interstitial.setExtras(InMobiNetwork.InMobiRequestParams.trackingParams);
        // The instance is returned with its load already under way, and the listener receives the
        // outcome.
        interstitial.load();
        return interstitial;
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // Readiness is checked because a field that is set only means the load began, not that it
        // succeeded.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // Only the reference is dropped, so a later showVideo goes to showFailed.
        interstitial = null;
    }

    /**
     * Reports the events of one full-screen ad to the controller of its ad type; an unlocked
     * reward is the ad watched to its end.
     */
    public static class Listener<O extends AdObject, R extends AdRequest<O>> extends InterstitialAdEventListener {
        /**
         * These are fixed at construction, and every callback reports against this controller,
         * request and ad.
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
        public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
            // InMobi's status message and code are recorded on the request before onAdFailed, so
            // the failure carries its cause.
            request.addError(ad, status.getMessage(), status.getStatusCode());
            controller.onAdFailed(request, ad);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial interstitial) {
            controller.onAdShown(request, ad);
        }

        @Override
        public void onAdClicked(InMobiInterstitial interstitial) {
            controller.onAdClicked(request, ad);
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial interstitial) {
            // An unlocked reward is reported as the ad finishing.
            controller.onAdFinished(request, ad);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial interstitial) {
            controller.onAdClosed(request, ad);
        }
    }
}
