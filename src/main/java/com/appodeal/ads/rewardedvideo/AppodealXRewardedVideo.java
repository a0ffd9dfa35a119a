package com.appodeal.ads.rewardedvideo;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.appodeal.ads.video.AppodealXVideo;

/**
 * MeldeZo rewarded video: the MeldeZo video over the SDK's rewarded FullScreenAd, reported to the
 * rewarded video controller.
 */
public class AppodealXRewardedVideo extends AppodealXVideo {

    public AppodealXRewardedVideo(MeldeZoNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected boolean isRewarded() {
        return true;
    }
}
