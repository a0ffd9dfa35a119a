package com.appodeal.ads.rewarded_video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdType;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.mrec.MraidVideoLoader;
import com.appodeal.ads.networks.MraidVideoNetwork;

/**
 * MRAID rewarded video: the MRAID video of MraidVideoLoader, reported to the rewarded video
 * controller; the creative's own close after its video gives the reward.
 */
public class MraidVideoRewardedLoader extends MraidVideoLoader {

    public MraidVideoRewardedLoader(MraidVideoNetwork network) {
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
}
