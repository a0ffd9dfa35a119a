package com.appodeal.ads.rewarded_video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

/**
 * Mintegral rewarded video: a rewarded video of the ad unit, played in the SDK's own activity;
 * events go to the rewarded video controller; a completed video earns the reward.
 */
public class MintegralRewardedVideo extends NetworkVideoAd<MintegralNetwork, MintegralNetwork.MintegralUnit> {

    @Nullable
    private MTGRewardVideoHandler handler;

    public MintegralRewardedVideo(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final VideoAd videoAd, MintegralNetwork.MintegralUnit unit, int count) {
        handler = new MTGRewardVideoHandler(activity, unit.unitId);
        handler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String unitId) {
                RewardedVideo.getListener().onAdLoaded(videoAd, MintegralRewardedVideo.this);
            }

            @Override
            public void onVideoLoadFail(String error) {
                videoAd.addError(MintegralRewardedVideo.this, error);
                RewardedVideo.getListener().onAdFailed(videoAd, MintegralRewardedVideo.this);
            }

            @Override
            public void onAdShow() {
                RewardedVideo.getListener().onAdShown(videoAd, MintegralRewardedVideo.this);
            }

            @Override
            public void onVideoAdClicked(String unitId) {
                RewardedVideo.getListener().onAdClicked(videoAd, MintegralRewardedVideo.this);
            }

            @Override
            public void onVideoComplete(String unitId) {
                RewardedVideo.getListener().onAdFinished(videoAd, MintegralRewardedVideo.this);
            }

            @Override
            public void onAdClose() {
                RewardedVideo.getListener().onAdClosed(videoAd, MintegralRewardedVideo.this);
            }
        });
        handler.load();
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        if (handler != null && handler.isReady()) {
            handler.show();
        } else {
            RewardedVideo.getListener().showFailed(true);
        }
    }

    @Override
    protected void onShow(Context context) {
        handler = null;
    }
}
