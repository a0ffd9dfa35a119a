package com.appodeal.ads.rewarded;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.mrec.PubnativeVideo;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.iab.vast.VideoType;

/**
 * Pubnative rewarded video: the Pubnative video, played as a rewarded video (Back closes it only
 * once completed) and reported to the rewarded video controller.
 */
public class PubnativeRewardedVideo extends PubnativeVideo {

    public PubnativeRewardedVideo(PubnativeNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected VideoType getVideoType() {
        return VideoType.Rewarded;
    }
}
