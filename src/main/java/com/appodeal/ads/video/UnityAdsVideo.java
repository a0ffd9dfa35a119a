package com.appodeal.ads.video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.UnityAdsAdapter;
import com.appodeal.ads.networks.UnityAdsNetwork;

/**
 * Unity Ads video interstitial: the Unity Ads video, reported to the video interstitial controller.
 */
public class UnityAdsVideo extends UnityAdsAdapter {

    public UnityAdsVideo(UnityAdsNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }
}
