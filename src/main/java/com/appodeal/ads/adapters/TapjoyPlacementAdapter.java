/*
 * Requests and shows a rewarded video from a Tapjoy placement and reports through the
 * RewardedVideo controller. One TapjoyPlacementListener serves as both placement listener and
 * video listener, so load, show, click and completion all reach the same request. loadAd must run
 * before showVideo, since showVideo needs the placement that loadAd stores.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.TapjoyNetwork;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.json.JSONException;

public class TapjoyPlacementAdapter extends NetworkVideoAd<TapjoyNetwork, TapjoyNetwork.TapjoyAdHolder> {
    @VisibleForTesting TJPlacement placement;

    public TapjoyPlacementAdapter(TapjoyNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd ad, TapjoyNetwork.TapjoyAdHolder requestParams, int networkAdId) throws JSONException {
        TapjoyPlacementListener adListener = new TapjoyPlacementListener(ad, this, getController());
        // The placement name comes from the request holder, and the listener is attached at
        // creation so request results reach it.
        placement = Tapjoy.getLimitedPlacement(requestParams.placement, adListener);
        placement.setVideoListener(adListener);
        // The mediation name is applied before requestContent, which is the last step of loading.
        getNetwork().applyMediationName(placement, getMediatorName());
        placement.requestContent();
    }

    @Override
    public void showVideo(Activity activity, VideoAd ad) {
        if (placement != null && placement.isContentReady()) {
            // The SDK's activity is set to the caller's just before showContent.
            Tapjoy.setActivity(activity);
            placement.showContent();
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (placement != null) {
            // Only the video listener is cleared; the placement listener given at creation stays
            // attached to the placement.
            placement.setVideoListener(null);
            placement = null;
        }
    }
}
