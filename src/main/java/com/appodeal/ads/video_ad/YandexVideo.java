/*
 * Loads a Yandex InterstitialAd for the request's block, keeps it until destroy, and lets the SDK
 * show it. loadAd delegates to the static load, which takes any InterstitialEventListener, so
 * another ad type can pass its own Listener and controller. Listener turns each SDK callback into
 * the matching controller call with its stored request and ad object. showVideo reports a failed
 * show only when no ad object is held.
 */
package com.appodeal.ads.video_ad;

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
import com.appodeal.ads.networks.YandexNetwork;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

/**
 * Yandex video interstitial: an InterstitialAd of the block, shown by the SDK itself; events go to
 * the video interstitial controller.
 */
public class YandexVideo extends NetworkVideoAd<YandexNetwork, YandexNetwork.YandexRequest> {
    @Nullable
    private InterstitialAd interstitialAd;

    public YandexVideo(YandexNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, YandexNetwork.YandexRequest params, int count) {
        // The field holds the ad as soon as loading starts, not when it has loaded. So after
        // loadAd it is null only once onDestroy has run.
        interstitialAd = load(activity, params, new Listener<>(InterstitialManager.getInstance(), videoAd, this));
    }

    /**
     * A new full-screen ad of the block, loading with the network's request and reporting to the
     * listener.
     */
    public static InterstitialAd load(Activity activity, YandexNetwork.YandexRequest params, InterstitialEventListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setBlockId(params.blockId);
        // The listener is attached before loadAd, so the loaded or failed callback has somewhere
        // to go.
        interstitialAd.setInterstitialEventListener(listener);
        interstitialAd.loadAd(params.adRequest);
        return interstitialAd;
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            // Reached when loadAd never ran or onDestroy already cleared the ad.
            InterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Cleared so a later showVideo reports a failure and a second onDestroy does nothing.
            interstitialAd = null;
        }
    }

    /**
     * Reports the events of one full-screen ad to the controller of its ad type. Leaving the app
     * counts as a click.
     */
    public static class Listener<O extends AdObject, R extends AdRequest<O>> implements InterstitialEventListener {
        private final AdController<O, R, ?> controller;
        private final R request;
        private final O ad;

        public Listener(AdController<O, R, ?> controller, R request, O ad) {
            this.controller = controller;
            this.request = request;
            this.ad = ad;
        }

        @Override
        public void onInterstitialLoaded() {
            controller.onAdLoaded(request, ad);
        }

        @Override
        public void onInterstitialFailedToLoad(@NonNull AdRequestError error) {
            // The error's description and code are recorded on the request before onAdFailed, so
            // the controller can see why the load failed when it handles the failure.
            request.addError(ad, error.getDescription(), error.getCode());
            controller.onAdFailed(request, ad);
        }

        @Override
        public void onInterstitialShown() {
            controller.onAdShown(request, ad);
        }

        @Override
        public void onAdLeftApplication() {
            controller.onAdClicked(request, ad);
        }

        @Override
        public void onInterstitialDismissed() {
            controller.onAdClosed(request, ad);
        }
    }
}
