package com.appodeal.ads.banner;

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
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;

/**
 * Audience Network banner: 90 high on tablets, else 50. The banner controller counts the
 * impression itself, so only load, failure and click are reported.
 */
public class FacebookBanner extends BannerAd<FacebookNetwork, FacebookNetwork.FacebookLoadResult> {

    @Nullable
    private AdView adView;

    public FacebookBanner(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, FacebookNetwork.FacebookLoadResult params, int count) {
        boolean tablet = AdViewManager.isTablet();
        height = tablet ? 90 : 50;
        adView = new AdView(activity, params.facebookKey, tablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new Listener(AdViewManager.getInstance(), request, this));
        adView.loadAd();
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
     * Reports the events of an Audience Network view or interstitial to the controller of its ad
     * type. The logged impression is not reported: the controllers count views themselves, and a
     * full-screen ad is shown when displayed.
     */
    @SuppressWarnings("unchecked")
    public static class Listener implements InterstitialAdListener {
        private final AdController controller;
        private final AdRequest request;
        private final AdObject ad;

        public Listener(AdController controller, AdRequest request, AdObject ad) {
            this.controller = controller;
            this.request = request;
            this.ad = ad;
        }

        /**
         * Records the error; no fill is reported as such, anything else as an internal error.
         */
        public static void onFailed(AdController controller, AdRequest request, AdObject ad, @Nullable AdError error) {
            if (error != null) {
                request.addError(ad, error.getErrorMessage(), error.getErrorCode());
            }
            if (error == null || error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                controller.onAdFailed(request, ad);
            } else {
                controller.onLoadFailed(request, ad, LoadingError.InternalError);
            }
        }

        @Override
        public void onError(Ad fbAd, AdError error) {
            onFailed(controller, request, ad, error);
        }

        @Override
        public void onAdLoaded(Ad fbAd) {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onAdClicked(Ad fbAd) {
            controller.onAdClicked(request, ad);
        }

        @Override
        public void onLoggingImpression(Ad fbAd) {
        }

        @Override
        public void onInterstitialDisplayed(Ad fbAd) {
            controller.onAdShown(request, ad);
        }

        @Override
        public void onInterstitialDismissed(Ad fbAd) {
            controller.onAdClosed(request, ad);
        }
    }
}
