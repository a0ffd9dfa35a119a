package com.appodeal.ads.mrec;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.StartAppVideoAdapter;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * StartApp rewarded video: the StartApp video adapter in rewarded mode, reported to the rewarded
 * video controller; a video played to its end is the reward.
 */
public class StartAppRewardedVideo extends StartAppVideoAdapter {

    public StartAppRewardedVideo(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected StartAppAd.AdMode getMode() {
        return StartAppAd.AdMode.REWARDED_VIDEO;
    }
}
