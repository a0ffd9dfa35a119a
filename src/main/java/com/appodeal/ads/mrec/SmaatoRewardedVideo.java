/*
 * Connects the Smaato rewarded SDK to the rewarded video controller. loadAd stores the request and
 * starts a load for the ad space, with this object as the SDK's event listener. Each SDK callback
 * is then forwarded to the controller singleton, paired with that stored request. The loaded ad is
 * kept until showVideo plays it or onDestroy drops it, so a show only reaches the SDK after
 * onAdLoaded has run.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.SmaatoNetwork;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;

/**
 * Smaato rewarded video: a rewarded ad of the ad space, shown by the SDK itself; events go to the
 * rewarded video controller, the SDK's reward as the finish.
 */
public class SmaatoRewardedVideo extends NetworkVideoAd<SmaatoNetwork, SmaatoNetwork.SmaatoParams> implements EventListener {
    /**
     * Set only by onAdLoaded and cleared by onDestroy; null means nothing is ready to show.
     */
    @Nullable
    private RewardedInterstitialAd rewardedAd;
    /**
     * The request of the most recent loadAd. Every callback reports against it, so a second load
     * replaces the request that later callbacks use.
     */
    private VideoAd request;

    public SmaatoRewardedVideo(SmaatoNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, SmaatoNetwork.SmaatoParams params, int count) {
        request = videoAd;
        // The count argument is not used: one ad is loaded for the ad space, and the result comes
        // back through onAdLoaded or onAdFailedToLoad on this listener.
        RewardedInterstitial.loadAd(params.adSpaceId, this);
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // With no loaded ad, the controller is told the show failed and the SDK is not called.
        if (rewardedAd != null) {
            rewardedAd.showAd();
        } else {
            RewardedVideo.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        rewardedAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
        rewardedAd = ad;
        RewardedVideo.getInstance().onAdLoaded(request, this);
    }

    @Override
    public void onAdFailedToLoad(@NonNull RewardedError error) {
        // The error's text is recorded on the request before the failure is reported, so the
        // controller has the cause.
        request.addError(this, error.toString());
        RewardedVideo.getInstance().onAdFailed(request, this);
    }

    @Override
    public void onAdStarted(@NonNull RewardedInterstitialAd ad) {
        // The SDK's start of playback is reported as the show.
        RewardedVideo.getInstance().onAdShown(request, this);
    }

    @Override
    public void onAdClicked(@NonNull RewardedInterstitialAd ad) {
        RewardedVideo.getInstance().onAdClicked(request, this);
    }

    @Override
    public void onAdReward(@NonNull RewardedInterstitialAd ad) {
        // The reward callback is reported as the video finishing; the close comes separately
        // through onAdClosed.
        RewardedVideo.getInstance().onAdFinished(request, this);
    }

    @Override
    public void onAdClosed(@NonNull RewardedInterstitialAd ad) {
        RewardedVideo.getInstance().onAdClosed(request, this);
    }

    @Override
    public void onAdTTLExpired(@NonNull RewardedInterstitialAd ad) {
        // When the loaded ad's time to live runs out, the controller is told it expired;
        // rewardedAd still holds the ad.
        RewardedVideo.getInstance().onAdExpired(request, this);
    }
}
