/*
 * Keeps ChartboostVideo's loading and showing, and changes only the controller its events go to
 * and the location it loads.
 */
package com.appodeal.ads.rewardedvideo;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.loader.ChartboostLoader;
import com.appodeal.ads.networks.ChartboostNetwork;
import com.appodeal.ads.video.ChartboostVideo;

/**
 * Chartboost rewarded video, reported to the rewarded video controller; its completion is the
 * reward.
 */
public class ChartboostRewardedVideo extends ChartboostVideo {

    public ChartboostRewardedVideo(ChartboostNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected String getLocation() {
        // Overrides the location ChartboostVideo would use with the rewarded constant that
        // ChartboostLoader.Listener defines.
        return ChartboostLoader.Listener.REWARDED;
    }
}
