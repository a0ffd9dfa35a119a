package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.AdMobNetwork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banner: 728x90 on tablets, else 320x50. The banner controller counts the impression
 * itself, so only load, failure and click are reported.
 */
public class AdMobBannerAd extends BannerAd<AdMobNetwork, AdMobNetwork.AdMobRequest> {

    @Nullable
    private AdView adView;

    public AdMobBannerAd(AdMobNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, AdMobNetwork.AdMobRequest params, int count) {
        AdSize adSize = AdViewManager.isTablet() ? AdSize.LEADERBOARD : AdSize.BANNER;
        height = adSize.getHeight();
        adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(params.adKey);
        adView.setAdListener(new Listener(AdViewManager.getInstance(), request, this, false));
        adView.loadAd(params.adRequest);
    }

    @Override
    public ViewGroup createContainer() {
        return adView;
    }

    @Override
    protected void onDestroy(Context context) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Reports the events of an AdMob view or interstitial to the controller of its ad type. Opened
     * and closed count as shown and closed only for a full-screen ad; for a view they are the
     * landing page of a click.
     */
    @SuppressWarnings("unchecked")
    public static class Listener extends AdListener {
        private final AdController controller;
        private final AdRequest request;
        private final AdObject ad;
        private final boolean fullScreen;

        public Listener(AdController controller, AdRequest request, AdObject ad, boolean fullScreen) {
            this.controller = controller;
            this.request = request;
            this.ad = ad;
            this.fullScreen = fullScreen;
        }

        /**
         * Records the error code; no fill is reported as such, an invalid request as an incorrect
         * ad unit, anything else as an internal error.
         */
        public static void onFailed(AdController controller, AdRequest request, AdObject ad, int errorCode) {
            request.addError(ad, errorCode);
            if (errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
                controller.onAdFailed(request, ad);
            } else {
                controller.onLoadFailed(request, ad, errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST
                        ? LoadingError.IncorrectAdunit : LoadingError.InternalError);
            }
        }

        @Override
        public void onAdLoaded() {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            onFailed(controller, request, ad, errorCode);
        }

        @Override
        public void onAdOpened() {
            if (fullScreen) {
                controller.onAdShown(request, ad);
            }
        }

        @Override
        public void onAdClicked() {
            controller.onAdClicked(request, ad);
        }

        @Override
        public void onAdClosed() {
            if (fullScreen) {
                controller.onAdClosed(request, ad);
            }
        }
    }
}
