/*
 * Reuses the Vungle rewarded video adapter for video interstitials, changing only which controller
 * the inherited code reports to.
 */
package com.appodeal.ads.video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.VungleRewardedVideo;
import com.appodeal.ads.networks.VungleNetwork;

/**
 * Vungle video interstitial: the Vungle video, reported to the video interstitial controller.
 */
public class VungleVideo extends VungleRewardedVideo {

    public VungleVideo(VungleNetwork network) {
        super(network);
    }

    /**
     * The interstitial manager singleton is the controller for this type.
     */
    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }
}
