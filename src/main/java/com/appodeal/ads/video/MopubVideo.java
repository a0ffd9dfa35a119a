package com.appodeal.ads.video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.MoPubNetwork;
import com.appodeal.ads.rewarded_video.MopubRewardedVideo;

/**
 * MoPub video interstitial: the MoPub rewarded-video ad, reported to the video interstitial
 * controller.
 */
public class MopubVideo extends MopubRewardedVideo {

    public MopubVideo(MoPubNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }
}
