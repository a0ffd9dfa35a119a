/*
 * Loads and shows a non-rewarded full-screen video through the MeldeZo SDK and passes each SDK
 * callback on to the interstitial controller. loadAd creates the FullScreenAd and keeps it in the
 * field. It then starts the load with the load result's url and ad units and the app key from the
 * settings holder. The anonymous listener closes over the VideoAd, so every later event is
 * reported against that request. showVideo needs a prior loadAd or it reports a show failure;
 * onDestroy destroys and clears the ad.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

/**
 * MeldeZo video interstitial: the SDK's interstitial FullScreenAd, loaded by the adapter that wins
 * the bid round and shown by that adapter.
 */
public class AppodealXVideo extends NetworkVideoAd<MeldeZoNetwork, MeldeZoNetwork.MeldeZoLoadResult> {

    /**
     * Set by loadAd and read by showVideo; null before any load and again after onDestroy.
     */
    @Nullable
    private FullScreenAd fullScreenAd;

    public AppodealXVideo(MeldeZoNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    /**
     * Passed to the FullScreenAd constructor in loadAd, so an override changes the kind of ad that
     * is created.
     */
    protected boolean isRewarded() {
        return false;
    }

    @Override
    protected void loadAd(Activity activity, final VideoAd videoAd, MeldeZoNetwork.MeldeZoLoadResult params, int count) {
        fullScreenAd = new FullScreenAd(isRewarded());
        fullScreenAd.loadAd(activity, params.url, params.adUnits, AppodealSettingsHolder.getInstance().getAppKey(), new FullScreenAdListener() {
            @Override
            public void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject) {
                getController().onAdLoaded(videoAd, AppodealXVideo.this);
            }

            @Override
            public void onFullScreenAdFailedToLoad(AdError adError) {
                // Only AdError.NoFill maps to LoadingError.NoFill; every other SDK error is
                // reported as InternalError.
                getController().onLoadFailed(videoAd, AppodealXVideo.this,
                        adError == AdError.NoFill ? LoadingError.NoFill : LoadingError.InternalError);
            }

            @Override
            public void onFullScreenAdFailedToShow(AdError adError) {
                getController().showFailed(true);
            }

            @Override
            public void onFullScreenAdShown() {
                getController().onAdShown(videoAd, AppodealXVideo.this);
            }

            @Override
            public void onFullScreenAdClosed(boolean finished) {
                // The finished flag is ignored here; completion is reported separately through
                // onFullScreenAdCompleted.
                getController().onAdClosed(videoAd, AppodealXVideo.this);
            }

            @Override
            public void onFullScreenAdCompleted() {
                getController().onAdFinished(videoAd, AppodealXVideo.this);
            }

            @Override
            public void onFullScreenAdClicked() {
                getController().onAdClicked(videoAd, AppodealXVideo.this);
            }
        });
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // A null ad means loadAd never ran or onDestroy already cleared it. The show failure then
        // goes straight to the controller without involving the SDK.
        if (fullScreenAd != null) {
            fullScreenAd.show(activity);
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
    }
}
