package com.appodeal.ads.video;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.TapjoyPlacementAdapter;
import com.appodeal.ads.networks.TapjoyNetwork;

/**
 * Tapjoy video interstitial: the Tapjoy placement's content, reported to the video interstitial
 * controller.
 */
public class TapjoyVideoAdapter extends TapjoyPlacementAdapter {

    public TapjoyVideoAdapter(TapjoyNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }
}
