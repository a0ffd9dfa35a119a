package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

/**
 * Mintegral video interstitial: an interstitial video of the ad unit, played in the SDK's own
 * activity; events go to the video interstitial controller.
 */
public class MintegralVideo extends NetworkVideoAd<MintegralNetwork, MintegralNetwork.MintegralUnit> {

    @Nullable
    private MTGInterstitialVideoHandler handler;

    public MintegralVideo(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final VideoAd videoAd, MintegralNetwork.MintegralUnit unit, int count) {
        handler = new MTGInterstitialVideoHandler(activity, unit.unitId);
        handler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onVideoLoadSuccess(String unitId) {
                InterstitialManager.getInstance().onAdLoaded(videoAd, MintegralVideo.this);
            }

            @Override
            public void onVideoLoadFail(String error) {
                videoAd.addError(MintegralVideo.this, error);
                InterstitialManager.getInstance().onAdFailed(videoAd, MintegralVideo.this);
            }

            @Override
            public void onAdShow() {
                InterstitialManager.getInstance().onAdShown(videoAd, MintegralVideo.this);
            }

            @Override
            public void onVideoAdClicked(String unitId) {
                InterstitialManager.getInstance().onAdClicked(videoAd, MintegralVideo.this);
            }

            @Override
            public void onVideoComplete(String unitId) {
                InterstitialManager.getInstance().onAdFinished(videoAd, MintegralVideo.this);
            }

            @Override
            public void onAdClose() {
                InterstitialManager.getInstance().onAdClosed(videoAd, MintegralVideo.this);
            }
        });
        handler.load();
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        if (handler != null && handler.isReady()) {
            handler.show();
        } else {
            InterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onShow(Context context) {
        handler = null;
    }
}
