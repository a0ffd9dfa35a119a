package com.appodeal.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.banner.FacebookBanner;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.InterstitialAd;

/**
 * Audience Network static interstitial, shown by the SDK in its own activity. Load, failure,
 * show, click and close go to the static interstitial controller.
 */
public class FacebookLoader extends AdLoader<FacebookNetwork, FacebookNetwork.FacebookLoadResult> {

    @Nullable
    private InterstitialAd interstitialAd;

    public FacebookLoader(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, FacebookNetwork.FacebookLoadResult params, int count) {
        interstitialAd = new InterstitialAd(activity, params.facebookKey);
        interstitialAd.setAdListener(new FacebookBanner.Listener(StaticInterstitialManager.getInstance(), request, this));
        interstitialAd.loadAd();
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // An ad shows once; a shown one is invalidated.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
