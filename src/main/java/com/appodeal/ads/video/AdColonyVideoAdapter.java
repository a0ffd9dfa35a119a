package com.appodeal.ads.video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.AdColonyRewardedVideo;
import com.appodeal.ads.networks.AdColonyNetwork;

/**
 * AdColony video interstitial: the AdColony full-screen ad, reported to the video interstitial
 * controller.
 */
public class AdColonyVideoAdapter extends AdColonyRewardedVideo {

    public AdColonyVideoAdapter(AdColonyNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }
}
