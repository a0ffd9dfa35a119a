package com.appodeal.ads.rewardedvideo;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.FlurryNetwork;
import com.appodeal.ads.video.FlurryVideo;

/**
 * Flurry rewarded video: the Flurry video, reported to the rewarded video controller; its
 * completion is the reward.
 */
public class FlurryRewardedVideo extends FlurryVideo {

    public FlurryRewardedVideo(FlurryNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }
}
