/*
 * Loads a full-screen ad through the SDK and relays its listener events to the static interstitial
 * controller, each credited to the request of that load. loadAd passes the url and ad units from
 * the load result, together with the app key held in the settings. show displays the kept ad if
 * one exists. onDestroy destroys the ad and clears the field, so a second call does nothing.
 */
package com.appodeal.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

/**
 * MeldeZo static interstitial: the SDK's interstitial FullScreenAd, loaded by the adapter that wins
 * the bid round and shown by that adapter.
 */
public class AppodealXLoader extends AdLoader<MeldeZoNetwork, MeldeZoNetwork.MeldeZoLoadResult> {

    @Nullable
    private FullScreenAd fullScreenAd;

    public AppodealXLoader(MeldeZoNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final InterstitialRequest request, MeldeZoNetwork.MeldeZoLoadResult params, int count) {
        fullScreenAd = new FullScreenAd(false);
        fullScreenAd.loadAd(activity, params.url, params.adUnits, AppodealSettingsHolder.getInstance().getAppKey(), new FullScreenAdListener() {
            @Override
            public void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject) {
                StaticInterstitialManager.getInstance().onAdLoaded(request, AppodealXLoader.this);
            }

            @Override
            public void onFullScreenAdFailedToLoad(AdError adError) {
                // Only the SDK's NoFill maps to NoFill; every other error, including null, is
                // reported as InternalError.
                StaticInterstitialManager.getInstance().onLoadFailed(request, AppodealXLoader.this,
                        adError == AdError.NoFill ? LoadingError.NoFill : LoadingError.InternalError);
            }

            @Override
            public void onFullScreenAdFailedToShow(AdError adError) {
                // A show failure goes to the controller as a failed show and is not tied to the
                // request.
                StaticInterstitialManager.getInstance().showFailed(true);
            }

            @Override
            public void onFullScreenAdShown() {
                StaticInterstitialManager.getInstance().onAdShown(request, AppodealXLoader.this);
            }

            @Override
            public void onFullScreenAdClosed(boolean finished) {
                // The finished flag is ignored, so every close is reported the same way;
                // completion arrives separately through onFullScreenAdCompleted.
                StaticInterstitialManager.getInstance().onAdClosed(request, AppodealXLoader.this);
            }

            @Override
            public void onFullScreenAdCompleted() {
                StaticInterstitialManager.getInstance().onAdFinished(request, AppodealXLoader.this);
            }

            @Override
            public void onFullScreenAdClicked() {
                StaticInterstitialManager.getInstance().onAdClicked(request, AppodealXLoader.this);
            }
        });
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // Only checks that an ad object exists, not that its load succeeded.
        if (fullScreenAd != null) {
            fullScreenAd.show(activity);
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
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
