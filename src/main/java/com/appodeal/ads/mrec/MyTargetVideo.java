/*
 * Builds and shows a myTarget InterstitialAd for video interstitials. loadAd calls the static load
 * with this loader's network and mediator name and stores the result, which showVideo and
 * onDestroy then read. load fills the ad's custom params, sets the listener and only then starts
 * loading. Listener is generic over ad and request types and is handed its controller.
 * getController is an overridable hook, so a subclass can redirect every event.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.ads.InterstitialAd;

/**
 * myTarget video interstitial: an InterstitialAd of the slot, shown in the SDK's own activity;
 * events go to the video interstitial controller.
 */
public class MyTargetVideo extends NetworkVideoAd<MyTargetNetwork, MyTargetNetwork.MyTargetSlotParams> {

    @Nullable
    private InterstitialAd interstitialAd;

    public MyTargetVideo(MyTargetNetwork network) {
        super(network);
    }

    /**
     * This is the controller for both the listener built in loadAd and the showFailed path.
     */
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, MyTargetNetwork.MyTargetSlotParams params, int count) {
        // The mediator name is passed through as returned. load accepts it being null.
        interstitialAd = load(activity, getNetwork(), params, getMediatorName(), new Listener<>(getController(), videoAd, this));
    }

    /**
     * A new full-screen ad of the slot, loading with the user's params and reporting to the
     * listener.
     */
    public static InterstitialAd load(Activity activity, MyTargetNetwork network, MyTargetNetwork.MyTargetSlotParams params,
                                      @Nullable String mediatorName, InterstitialAd.InterstitialAdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(params.slotId, activity);
        // The network writes the user params into the ad's own custom params object, with the
        // mediator name, before loading begins.
        network.fillUserParams(activity, interstitialAd.getCustomParams(), mediatorName);
        interstitialAd.setListener(listener);
        // Loading starts last, after the params and listener are in place, so the request carries
        // them and the listener receives the outcome.
        interstitialAd.load();
        return interstitialAd;
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // Only a missing instance, because nothing was loaded or it was destroyed, goes to
        // showFailed.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (interstitialAd != null) {
            // The ad is destroyed before the reference is dropped, so a later show takes the
            // showFailed path.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Reports the events of one full-screen ad to the controller of its ad type.
     */
    public static class Listener<O extends AdObject, R extends AdRequest<O>> implements InterstitialAd.InterstitialAdListener {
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
        public void onLoad(@NonNull InterstitialAd interstitialAd) {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onNoAd(@NonNull String reason, @NonNull InterstitialAd interstitialAd) {
            // myTarget gives only a reason string, so the error is recorded without a code before
            // the failure is reported.
            request.addError(ad, reason);
            controller.onAdFailed(request, ad);
        }

        @Override
        public void onClick(@NonNull InterstitialAd interstitialAd) {
            controller.onAdClicked(request, ad);
        }

        @Override
        public void onDisplay(@NonNull InterstitialAd interstitialAd) {
            controller.onAdShown(request, ad);
        }

        @Override
        public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
            // A completed video is reported as the ad finishing.
            controller.onAdFinished(request, ad);
        }

        @Override
        public void onDismiss(@NonNull InterstitialAd interstitialAd) {
            controller.onAdClosed(request, ad);
        }
    }
}
