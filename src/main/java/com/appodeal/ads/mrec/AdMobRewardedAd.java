/*
 * Loads an AdMob rewarded video through the rewarded-video instance that the Mobile Ads SDK
 * returns for the activity. Every listener callback goes to the RewardedVideo controller, against
 * the request given to loadAd. showVideo plays the video only once it has loaded and otherwise
 * reports a failed show. onDestroy releases the instance with the context and clears the field.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.interstitial.AdMobBannerAd;
import com.appodeal.ads.networks.AdMobNetwork;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob rewarded video. Opened is shown, completed is finished (the reward), leaving the app is a
 * click; all go to the rewarded video controller.
 */
public class AdMobRewardedAd extends NetworkVideoAd<AdMobNetwork, AdMobNetwork.AdMobRequest> {

    @Nullable
    private RewardedVideoAd rewardedVideoAd;

    public AdMobRewardedAd(AdMobNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final VideoAd request, AdMobNetwork.AdMobRequest params, int count) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        // The listener is set before loadAd is called, so the loaded or failed callback for this
        // request has a receiver when it arrives.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                RewardedVideo.getInstance().onAdLoaded(request, AdMobRewardedAd.this);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Load failures reuse the AdMob banner listener's static failure path, given the
                // rewarded controller, this request and AdMob's error code.
                AdMobBannerAd.Listener.onFailed(RewardedVideo.getInstance(), request, AdMobRewardedAd.this, errorCode);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                RewardedVideo.getInstance().onAdShown(request, AdMobRewardedAd.this);
            }

            @Override
            public void onRewardedVideoCompleted() {
                RewardedVideo.getInstance().onAdFinished(request, AdMobRewardedAd.this);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                RewardedVideo.getInstance().onAdClosed(request, AdMobRewardedAd.this);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                RewardedVideo.getInstance().onAdClicked(request, AdMobRewardedAd.this);
            }
        });
        // Loading uses the ad unit key and the prepared AdMob request carried in params.
        rewardedVideoAd.loadAd(params.adKey, params.adRequest);
    }

    @Override
    public void showVideo(Activity activity, VideoAd request) {
        // Clearing the field in onDestroy means a destroyed ad also falls through to showFailed
        // here.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            RewardedVideo.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
            rewardedVideoAd = null;
        }
    }
}
