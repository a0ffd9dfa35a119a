package com.appodeal.ads.adapters;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.appodeal.ads.VideoAd;

/**
 * Reports the AdColony events of one request to the adapter's controller: a fill sets the
 * adapter's ad and reports it loaded; the reward of the shown ad is its completion.
 */
public class AdColonyInterstitialListener extends com.adcolony.sdk.AdColonyInterstitialListener implements AdColonyRewardListener {
    private final VideoAd request;
    private final AdColonyRewardedVideo adapter;

    public AdColonyInterstitialListener(VideoAd request, AdColonyRewardedVideo adapter) {
        this.request = request;
        this.adapter = adapter;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        adapter.ad = ad;
        adapter.getController().onAdLoaded(request, adapter);
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        adapter.getController().onAdFailed(request, adapter);
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        // Rewards go to one listener per process: the one of the ad on screen.
        AdColony.setRewardListener(this);
        adapter.getController().onAdShown(request, adapter);
    }

    @Override
    public void onClicked(AdColonyInterstitial ad) {
        adapter.getController().onAdClicked(request, adapter);
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        adapter.getController().onAdClosed(request, adapter);
    }

    @Override
    public void onExpiring(AdColonyInterstitial ad) {
        adapter.getController().onAdExpired(request, adapter);
    }

    @Override
    public void onReward(AdColonyReward reward) {
        if (reward.success()) {
            adapter.getController().onAdFinished(request, adapter);
        }
    }
}
