package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.SmaatoNetwork;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;

/**
 * Smaato video interstitial: a full-screen ad of the ad space, loaded and reported to the video
 * interstitial controller by SmaatoInterstitialListener, which keeps the loaded ad here.
 */
public class SmaatoVideo extends NetworkVideoAd<SmaatoNetwork, SmaatoNetwork.SmaatoParams> {
    @Nullable
    InterstitialAd interstitial;
    // Set once the ad is shown: a later error of the ad is a show failure.
    boolean shown;

    public SmaatoVideo(SmaatoNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, SmaatoNetwork.SmaatoParams params, int count) {
        Interstitial.loadAd(params.adSpaceId, new SmaatoInterstitialListener(videoAd, this));
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        if (interstitial != null) {
            shown = true;
            interstitial.showAd(activity);
        } else {
            InterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        interstitial = null;
    }
}
