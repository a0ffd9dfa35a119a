/*
 * Keeps one Google Mobile Ads InterstitialAd per loader. loadAd creates it for the request's ad
 * unit and starts loading, show displays it only when AdMob reports it loaded, and onDestroy
 * detaches and drops it. All AdMob events reach the controller through the one
 * AdMobBannerAd.Listener set at load.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.interstitial.AdMobBannerAd;
import com.appodeal.ads.networks.AdMobNetwork;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob static interstitial, shown by the SDK in its own activity. Load, failure, show, click and
 * close go to the static interstitial controller.
 */
public class AdMobLoader extends AdLoader<AdMobNetwork, AdMobNetwork.AdMobRequest> {

    @Nullable
    private InterstitialAd interstitialAd;

    public AdMobLoader(AdMobNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, AdMobNetwork.AdMobRequest params, int count) {
        // A new load replaces any earlier InterstitialAd, so show acts on the latest one.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(params.adKey);
        interstitialAd.setAdListener(new AdMobBannerAd.Listener(StaticInterstitialManager.getInstance(), request, this, true));
        interstitialAd.loadAd(params.adRequest);
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // Covers no load yet, a load still running or failed, and a destroyed loader; each of
        // these reports showFailed to the controller instead of showing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }
}
