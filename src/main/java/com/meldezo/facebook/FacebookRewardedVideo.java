/*
 * Wraps one Audience Network rewarded video and passes its events to a FullScreenAdListener. load
 * creates the ad for the placement, registers this object as its listener and loads it from the
 * bid payload. The object itself is passed as the loaded FullScreenAdObject, so show and destroy
 * come back here. The completion callback sets finished, and the close reports that value. An
 * impression is reported as shown.
 */
package com.meldezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.facebook.ads.Ad;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Holds one Audience Network rewarded video from load until destroy.
 */
public class FacebookRewardedVideo extends FullScreenAdObject implements RewardedVideoAdListener {

    private FullScreenAdListener fullScreenAdListener;
    private RewardedVideoAd rewardedVideo;
    /**
     * Set when the video was watched to the end, and reported with the close.
     */
    private boolean finished;

    FacebookRewardedVideo(FullScreenAdListener fullScreenAdListener) {
        this.fullScreenAdListener = fullScreenAdListener;
    }

    public void load(Context context, String placementId, String bidPayload) {
        // Below API level 15 no ad is created, so rewardedVideo stays null and a later show also
        // fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            return;
        }
        rewardedVideo = new RewardedVideoAd(context, placementId);
        rewardedVideo.setAdListener(this);
        rewardedVideo.loadAdFromBid(bidPayload);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // The ad is shown only when it has loaded and has not been invalidated; otherwise the show
        // fails with InternalError.
        if (rewardedVideo != null && rewardedVideo.isAdLoaded() && !rewardedVideo.isAdInvalidated()) {
            rewardedVideo.show();
        } else {
            fullScreenAdListener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        if (rewardedVideo != null) {
            // The listener is detached before the ad is released, so this object is no longer
            // registered with it.
            rewardedVideo.setAdListener(null);
            rewardedVideo.destroy();
            // Nulled so that a later show reports a failure and a repeated destroy does nothing.
            rewardedVideo = null;
        }
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        if (ad != null) {
            ad.destroy();
        }
        // Any load error is reported as NoFill, after the failed ad has been destroyed.
        fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        fullScreenAdListener.onFullScreenAdLoaded(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        fullScreenAdListener.onFullScreenAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // An impression being logged is what counts as the ad being shown.
        fullScreenAdListener.onFullScreenAdShown();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Set before the completion event, so the close that follows reports true. A video closed
        // before the end leaves it false.
        finished = true;
        fullScreenAdListener.onFullScreenAdCompleted();
    }

    @Override
    public void onRewardedVideoClosed() {
        fullScreenAdListener.onFullScreenAdClosed(finished);
    }
}
