package com.appodeal.ads.rewarded;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdType;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.VpaidAdapter;
import com.appodeal.ads.networks.VpaidNetwork;

/**
 * VPAID rewarded video: the VPAID ad of VpaidAdapter, which closes only once its video completed,
 * reported to the rewarded video controller.
 */
public class RewardedVpaidAdapter extends VpaidAdapter {

    public RewardedVpaidAdapter(VpaidNetwork network) {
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
