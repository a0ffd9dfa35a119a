package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.AmazonNetwork;

/**
 * Amazon banner (320x50). The banner controller counts the impression itself, so only load,
 * failure and click are reported.
 */
public class AmazonBannerAd extends BannerAd<AmazonNetwork, AmazonNetwork.AmazonRequest> {

    @Nullable
    private AdLayout adLayout;

    public AmazonBannerAd(AmazonNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, AmazonNetwork.AmazonRequest params, int count) {
        height = 50;
        adLayout = load(activity, AdSize.SIZE_320x50, params, new Listener(AdViewManager.getInstance(), request, this));
    }

    /**
     * A new view of the size, loading with the network's targeting and reporting to the listener.
     */
    public static AdLayout load(Activity activity, AdSize size, AmazonNetwork.AmazonRequest params, Listener listener) {
        AdLayout adLayout = new AdLayout(activity, size);
        adLayout.setListener(listener);
        adLayout.loadAd(params.targetingOptions);
        return adLayout;
    }

    @Override
    public ViewGroup createContainer() {
        return adLayout;
    }

    @Override
    protected void onDestroy(Context context) {
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
    }

    /**
     * Reports the events of an Amazon view or interstitial to the controller of its ad type and
     * keeps the loaded creative's HTML as the ad's content. Expanded is the user opening the ad,
     * a click; dismissed closes an interstitial.
     */
    @SuppressWarnings("unchecked")
    public static class Listener implements AdListener {
        private final AdController controller;
        private final AdRequest request;
        private final AdObject<?, AmazonNetwork, ?> ad;

        public Listener(AdController controller, AdRequest request, AdObject<?, AmazonNetwork, ?> ad) {
            this.controller = controller;
            this.request = request;
            this.ad = ad;
        }

        @Override
        public void onAdLoaded(Ad amazonAd, AdProperties adProperties) {
            ad.setAdContent(ad.getNetwork().extractHtml(amazonAd));
            controller.onAdLoaded(request, ad);
        }

        /**
         * Records the error; no fill is reported as such, anything else as an internal error.
         */
        @Override
        public void onAdFailedToLoad(Ad amazonAd, AdError error) {
            request.addError(ad, error.getMessage());
            if (error.getCode() == AdError.ErrorCode.NO_FILL) {
                controller.onAdFailed(request, ad);
            } else {
                controller.onLoadFailed(request, ad, LoadingError.InternalError);
            }
        }

        @Override
        public void onAdExpanded(Ad amazonAd) {
            controller.onAdClicked(request, ad);
        }

        @Override
        public void onAdCollapsed(Ad amazonAd) {
        }

        @Override
        public void onAdDismissed(Ad amazonAd) {
            controller.onAdClosed(request, ad);
        }
    }
}
