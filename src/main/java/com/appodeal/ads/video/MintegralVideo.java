/*
 * Plays a Mintegral interstitial video and implements the SDK listener itself, turning each
 * callback into a call on the interstitial controller. loadAd stores the VideoAd request in a
 * field before it creates the handler for the unit id and loads. The callbacks receive at most the
 * unit id, so they must report against that stored request. A show needs a ready handler;
 * onDestroy drops it.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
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
public class MintegralVideo extends NetworkVideoAd<MintegralNetwork, MintegralNetwork.MintegralUnit>
        implements InterstitialVideoListener {

    @Nullable
    private MTGInterstitialVideoHandler handler;
    /**
     * Holds the request of the latest loadAd; every callback reports against it, so a second load
     * on the same adapter would redirect any later events of the first.
     */
    protected VideoAd videoAd;

    public MintegralVideo(MintegralNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, MintegralNetwork.MintegralUnit unit, int count) {
        this.videoAd = videoAd;
        handler = new MTGInterstitialVideoHandler(activity, unit.unitId);
        handler.setInterstitialVideoListener(this);
        handler.load();
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // isReady is false both while loading and after a failed load; either way the controller
        // gets a show failure.
        if (handler != null && handler.isReady()) {
            handler.show();
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        handler = null;
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        getController().onAdLoaded(videoAd, this);
    }

    @Override
    public void onVideoLoadFail(String error) {
        // The SDK's error text is attached to the request before the failure is reported, so it is
        // recorded with this adapter's attempt.
        videoAd.addError(this, error);
        getController().onAdFailed(videoAd, this);
    }

    @Override
    public void onAdShow() {
        getController().onAdShown(videoAd, this);
    }

    @Override
    public void onVideoAdClicked(String unitId) {
        getController().onAdClicked(videoAd, this);
    }

    @Override
    public void onVideoComplete(String unitId) {
        getController().onAdFinished(videoAd, this);
    }

    @Override
    public void onAdClose() {
        getController().onAdClosed(videoAd, this);
    }
}
