package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.banner.FacebookBanner;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.InterstitialAd;

/**
 * Audience Network interstitial as a video interstitial, shown by the SDK in its own activity.
 * Load, failure, show, click and close go to the video interstitial controller.
 */
public class FacebookVideo extends NetworkVideoAd<FacebookNetwork, FacebookNetwork.FacebookLoadResult> {

    @Nullable
    private InterstitialAd interstitialAd;

    public FacebookVideo(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, VideoAd request, FacebookNetwork.FacebookLoadResult params, int count) {
        interstitialAd = new InterstitialAd(activity, params.facebookKey);
        interstitialAd.setAdListener(new FacebookBanner.Listener(InterstitialManager.getInstance(), request, this));
        interstitialAd.loadAd();
    }

    @Override
    public void showVideo(Activity activity, VideoAd request) {
        // An ad shows once; a shown one is invalidated.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        } else {
            InterstitialManager.getInstance().showFailed(true);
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
