package com.appodeal.ads.rewardedvideo;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdType;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.DebugNetwork;
import com.appodeal.ads.video.DebugVideo;

/**
 * Debug rewarded video: the debug video, reported to the rewarded video controller and cut to
 * the server's max duration.
 */
public class DebugRewardedVideo extends DebugVideo {

    public DebugRewardedVideo(DebugNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected AdType.AdTypeKind getKind() {
        return AdType.AdTypeKind.REWARDED;
    }

    @Override
    protected long getDuration() {
        return Math.min(super.getDuration(), RewardedVideo.maxDuration);
    }
}
