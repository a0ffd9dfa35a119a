/*
 * Builds and shows an Ogury (Presage) interstitial for video interstitials, reporting to
 * InterstitialManager. loadAd calls the static load, which attaches the callback before starting
 * the load and returns the instance into a field. showVideo and onDestroy read that field.
 * Callback is generic over ad and request types and is handed its controller, so load and Callback
 * can report for any controller.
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
import com.appodeal.ads.networks.OguryNetwork;

import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

/**
 * Ogury video interstitial: a full-screen ad of the ad unit, shown by the SDK itself; events go to
 * the video interstitial controller.
 */
public class OguryVideo extends NetworkVideoAd<OguryNetwork, OguryNetwork.OguryRequestParams> {
    @Nullable
    private PresageInterstitial interstitial;

    public OguryVideo(OguryNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, OguryNetwork.OguryRequestParams params, int count) {
        // Here the controller is fixed to InterstitialManager directly, with no overridable
        // getter.
        interstitial = load(activity, params, new Callback<>(InterstitialManager.getInstance(), videoAd, this));
    }

    /**
     * A new full-screen ad of the ad unit, loading and reporting to the callback.
     */
    public static PresageInterstitial load(Activity activity, OguryNetwork.OguryRequestParams params, PresageInterstitialCallback callback) {
        PresageInterstitial interstitial = new PresageInterstitial(activity, params.adUnitId);
        // The callback is attached before load, so the load result has a receiver.
        interstitial.setInterstitialCallback(callback);
        interstitial.load();
        return interstitial;
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // Only a missing instance, because nothing was loaded or it was destroyed, goes to
        // showFailed.
        if (interstitial != null) {
            interstitial.show();
        } else {
            InterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // The ad is destroyed before the reference is dropped, so a later show reports showFailed.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    /**
     * Reports the events of one full-screen ad to the controller of its ad type; an error code is
     * recorded with the failure.
     */
    public static class Callback<O extends AdObject, R extends AdRequest<O>> implements PresageInterstitialCallback {
        /**
         * These are fixed at construction, and every callback reports against this controller,
         * request and ad.
         */
        private final AdController<O, R, ?> controller;
        private final R request;
        private final O ad;

        public Callback(AdController<O, R, ?> controller, R request, O ad) {
            this.controller = controller;
            this.request = request;
            this.ad = ad;
        }

        @Override
        public void onAdLoaded() {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onAdNotAvailable() {
            // No fill fails the load without recording anything on the request. onAdError, by
            // contrast, adds its code first.
            controller.onAdFailed(request, ad);
        }

        @Override
        public void onAdError(int code) {
            // The numeric code is the only detail Ogury gives, and it is recorded on the request
            // before onAdFailed.
            request.addError(ad, code);
            controller.onAdFailed(request, ad);
        }

        @Override
        public void onAdDisplayed() {
            controller.onAdShown(request, ad);
        }

        @Override
        public void onAdClosed() {
            controller.onAdClosed(request, ad);
        }
    }
}
