/*
 * Loads a Vungle ad for the placement in the params and plays it when the rewarded video
 * controller asks for a show. loadAd creates the one listener that both the load and the later
 * play report through. A show needs that listener, the inherited requestParams and Vungle's
 * consent that the placement can play; onDestroy drops the listener, so any show after it is
 * reported as failed.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.VungleNetwork;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

/**
 * Vungle rewarded video of the entry's placement. One VungleListener hears its load and its play,
 * and reports them to the rewarded video controller.
 */
public class VungleRewardedVideo extends NetworkVideoAd<VungleNetwork, VungleNetwork.VungleAdParams> {
    @Nullable
    private VungleListener listener;

    public VungleRewardedVideo(VungleNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd request, VungleNetwork.VungleAdParams params, int count) {
        // A fresh listener for each load, and the same instance is passed to playAd, so load and
        // play events reach the same request.
        listener = new VungleListener(request, this, params.placementId, getController());
        Vungle.loadAd(params.placementId, listener);
    }

    @Override
    public void showVideo(Activity activity, VideoAd request) {
        if (listener != null && requestParams != null && Vungle.canPlayAd(requestParams.placementId)) {
            Vungle.playAd(requestParams.placementId, new AdConfig(), listener);
        } else {
            // Reached before any load, after onDestroy, or when Vungle cannot play the placement;
            // the failure is reported instead of playing.
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        listener = null;
    }
}
