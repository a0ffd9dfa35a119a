package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.amazon.device.ads.InterstitialAd;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.interstitial.AmazonBannerAd;
import com.appodeal.ads.networks.AmazonNetwork;

/**
 * Amazon static interstitial, shown by the SDK in its own activity. Load, failure, show, click
 * and close go to the static interstitial controller; a show that opens is the impression.
 */
public class AmazonLoader extends AdLoader<AmazonNetwork, AmazonNetwork.AmazonRequest> {

    @Nullable
    private InterstitialAd interstitialAd;

    public AmazonLoader(AmazonNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, AmazonNetwork.AmazonRequest params, int count) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(new AmazonBannerAd.Listener(StaticInterstitialManager.getInstance(), request, this));
        interstitialAd.loadAd(params.targetingOptions);
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        if (interstitialAd != null && interstitialAd.showAd()) {
            StaticInterstitialManager.getInstance().onAdShown(request, this);
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        interstitialAd = null;
    }
}
