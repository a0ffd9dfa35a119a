package com.appodeal.ads.rewarded_video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.mrec.InMobiVideoLoader;
import com.appodeal.ads.networks.InMobiNetwork;

/**
 * InMobi rewarded video: the InMobi full-screen ad, reported to the rewarded video controller.
 */
public class InMobiRewardedVideoLoader extends InMobiVideoLoader {

    public InMobiRewardedVideoLoader(InMobiNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }
}
