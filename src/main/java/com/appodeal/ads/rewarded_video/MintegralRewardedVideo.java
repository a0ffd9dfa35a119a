/*
 * Loads and shows a Mintegral rewarded video with one handler per load: loadAd builds a handler
 * for the unit and makes this object its listener, showVideo plays it only once the handler says
 * it is ready, and onDestroy drops the handler, so later shows fail.
 */
package com.appodeal.ads.rewarded_video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.MintegralNetwork;
import com.appodeal.ads.video.MintegralVideo;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

/**
 * Mintegral rewarded video: the Mintegral video over a rewarded video handler of the ad unit;
 * events go to the rewarded video controller; a completed video earns the reward.
 */
public class MintegralRewardedVideo extends MintegralVideo implements RewardVideoListener {

    /**
     * Null before the first load and after onDestroy; each load replaces it, so only the latest
     * load can be shown.
     */
    @Nullable
    private MTGRewardVideoHandler handler;

    public MintegralRewardedVideo(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, MintegralNetwork.MintegralUnit unit, int count) {
        // Kept before loading starts, so callbacks from this load have the request to report.
        this.videoAd = videoAd;
        handler = new MTGRewardVideoHandler(activity, unit.unitId);
        handler.setRewardVideoListener(this);
        handler.load();
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        if (handler != null && handler.isReady()) {
            handler.show();
        } else {
            // A missing or unready handler becomes a failed show on the controller; show is never
            // called then.
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        handler = null;
    }
}
