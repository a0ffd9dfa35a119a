/*
 * Builds a fresh Yandex AdView on each load, configured with the block id and the fixed 320x50
 * size. An anonymous listener bound to the request of that load forwards the view's events to the
 * banner controller. createContainer returns the current view, which is null before a load and
 * after onDestroy. onDestroy destroys the view and clears the field, so repeated calls do nothing.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.YandexNetwork;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

/**
 * Yandex banner (320x50): an AdView of the block, made on each load and handed out by
 * createContainer; events go to the banner controller, which counts the impression itself.
 * Leaving the app counts as a click.
 */
public class YandexBannerAd extends BannerAd<YandexNetwork, YandexNetwork.YandexRequest> {
    @Nullable
    private AdView adView;

    public YandexBannerAd(YandexNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final BannerRequest request, YandexNetwork.YandexRequest params, int count) {
        // Matches the AdSize.BANNER_320x50 set on the view below.
        height = 50;
        adView = new AdView(activity);
        adView.setBlockId(params.blockId);
        adView.setAdSize(AdSize.BANNER_320x50);
        adView.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                AdViewManager.getInstance().onAdLoaded(request, YandexBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError error) {
                // The SDK's description and code are attached to the request before the failure is
                // reported.
                request.addError(YandexBannerAd.this, error.getDescription(), error.getCode());
                AdViewManager.getInstance().onAdFailed(request, YandexBannerAd.this);
            }

            // Open and close events are ignored; the controller only gets load, failure and click.
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                AdViewManager.getInstance().onAdClicked(request, YandexBannerAd.this);
            }

            @Override
            public void onAdClosed() {
            }
        });
        // The listener is attached before loading, so the load result reaches the controller.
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
}
