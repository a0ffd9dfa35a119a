/*
 * loadAd builds a Flurry interstitial for the placement, sets its targeting and a Listener, starts
 * the fetch, and keeps the instance in a field that show and onDestroy read. show displays it only
 * when Flurry reports it ready; otherwise it tells the static interstitial controller the show
 * failed. Listener maps each Flurry callback to the matching controller event. It is public and
 * takes any controller, request and ad rather than this loader's own.
 */
package com.appodeal.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.FlurryNetwork;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

/**
 * Flurry static interstitial, shown by the SDK in its own activity. Load, failure, show, click
 * and close go to the static interstitial controller.
 */
public class FlurryLoader extends AdLoader<FlurryNetwork, FlurryNetwork.FlurryLoadResult> {

    @Nullable
    private FlurryAdInterstitial adInterstitial;

    public FlurryLoader(FlurryNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, FlurryNetwork.FlurryLoadResult params, int count) {
        // Each load stores a new instance in the field, and show and onDestroy act on the latest
        // one.
        adInterstitial = new FlurryAdInterstitial(activity, params.placementKey);
        adInterstitial.setTargeting(params.targeting);
        // The listener reports to StaticInterstitialManager against this request and this loader.
        adInterstitial.setListener(new Listener(StaticInterstitialManager.getInstance(), request, this));
        adInterstitial.fetchAd();
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // This one check covers both cases: never loaded, where the field is null, and a fetch
        // that has not completed.
        if (adInterstitial != null && adInterstitial.isReady()) {
            adInterstitial.displayAd();
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // Clearing the field after destroy makes a later show take the showFailed path.
        if (adInterstitial != null) {
            adInterstitial.destroy();
            adInterstitial = null;
        }
    }

    /**
     * Reports the events of a Flurry interstitial to the controller of its ad type. A fetch error
     * is a load failure; any other error is a failed show.
     */
    @SuppressWarnings("unchecked")
    public static class Listener implements FlurryAdInterstitialListener {
        /**
         * These are fixed at construction, and every callback reports against this controller,
         * request and ad.
         */
        private final AdController controller;
        private final AdRequest request;
        private final AdObject ad;

        public Listener(AdController controller, AdRequest request, AdObject ad) {
            this.controller = controller;
            this.request = request;
            this.ad = ad;
        }

        @Override
        public void onFetched(FlurryAdInterstitial adInterstitial) {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onDisplay(FlurryAdInterstitial adInterstitial) {
            controller.onAdShown(request, ad);
        }

        @Override
        public void onClicked(FlurryAdInterstitial adInterstitial) {
            controller.onAdClicked(request, ad);
        }

        @Override
        public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {
            // A completed video is reported as finished.
            controller.onAdFinished(request, ad);
        }

        @Override
        public void onClose(FlurryAdInterstitial adInterstitial) {
            controller.onAdClosed(request, ad);
        }

        @Override
        public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType errorType, int errorCode) {
            // Only a FETCH error counts as a load failure. Every other error type is treated as a
            // failed show and adds nothing to the request.
            if (errorType == FlurryAdErrorType.FETCH) {
                // The error type's text and Flurry's code are recorded on the request before
                // onAdFailed, so the failure carries its cause.
                request.addError(ad, errorType.toString(), errorCode);
                controller.onAdFailed(request, ad);
            } else {
                controller.showFailed(true);
            }
        }
    }
}
