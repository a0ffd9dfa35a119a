package com.appodeal.ads.video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.VastVideoAdapter;
import com.appodeal.ads.networks.VastNetwork;
import com.appodeal.iab.vast.VideoType;

/**
 * VAST video interstitial: the VAST ad of VastVideoAdapter, played as a skippable video and
 * reported to the video interstitial controller.
 */
public class VastVideo extends VastVideoAdapter {

    public VastVideo(VastNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    @Override
    protected VideoType getVideoType() {
        return VideoType.NonRewarded;
    }
}
