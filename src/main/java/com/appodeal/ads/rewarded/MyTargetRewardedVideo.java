package com.appodeal.ads.rewarded;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.mrec.MyTargetVideo;
import com.appodeal.ads.networks.MyTargetNetwork;

/**
 * myTarget rewarded video: the myTarget full-screen ad, reported to the rewarded video controller;
 * a completed video earns the reward.
 */
public class MyTargetRewardedVideo extends MyTargetVideo {

    public MyTargetRewardedVideo(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }
}
