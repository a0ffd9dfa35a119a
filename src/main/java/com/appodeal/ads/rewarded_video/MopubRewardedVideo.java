/*
 * Connects one MoPub rewarded ad to the rewarded video controller. loadAd takes the ad unit on the
 * network, keeps the request and starts MoPub's load, and MoPub's callbacks then become controller
 * events for that request. The registered flag decides whether a show may start, and lets the unit
 * be released at most once, whether by load failure, close or destroy.
 */
package com.appodeal.ads.rewarded_video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.MoPubNetwork;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

/**
 * MoPub rewarded video. MoPub has one rewarded listener for all ad units, so this ad registers
 * itself on the network for its ad unit from load until it fails, closes or is destroyed; a
 * second ad of a unit that is taken fails to load. Its events go to the rewarded video
 * controller, and the ad's trackers go with the show as stats.
 */
public class MopubRewardedVideo extends NetworkVideoAd<MoPubNetwork, MoPubNetwork.MoPubParams>
        implements MoPubRewardedVideoListener {

    private VideoAd request;
    private String adUnitId;
    /**
     * True only while this object holds its ad unit on the network; showVideo and unregister both
     * check it.
     */
    private boolean registered;

    public MopubRewardedVideo(MoPubNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd request, MoPubNetwork.MoPubParams params, int count) {
        this.request = request;
        adUnitId = params.key;
        registered = getNetwork().addListener(adUnitId, this);
        if (!registered) {
            request.addError(this, "Another ad of this ad unit is loaded");
            getController().onAdFailed(request, this);
            return;
        }
        // Started only after the unit is held, so a refused registration never reaches MoPub.
        MoPubRewardedVideos.loadRewardedVideo(adUnitId, params.keywords, params.location);
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // Both this object's hold on the unit and MoPub's cached ad are needed; after a close or
        // load failure, registered is false and the show fails.
        if (registered && MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        unregister();
    }

    private void unregister() {
        // Cleared before removing, so a close followed by onDestroy removes the unit's listener
        // only once.
        if (registered) {
            registered = false;
            getNetwork().removeListener(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        try {
            // Stats are built from the average CPM and the unit id; any throwable there is caught,
            // so onAdLoaded is still reached.
            getNetwork().addStats(request, getNetwork().buildRewardedVideoStats(getAverageCpm(), adUnitId));
        } catch (Throwable ignored) {
            // The ad loads without stats.
        }
        getController().onAdLoaded(request, this);
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // The unit is released before the failure goes to the controller, so another ad of this
        // unit can register afterwards.
        unregister();
        request.addError(this, errorCode.toString(), errorCode.getIntCode());
        getController().onAdFailed(request, this);
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        getController().onAdShown(request, this);
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        getController().showFailed(true);
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        getController().onAdClicked(request, this);
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        // Released before onAdClosed, for the same reason as on load failure.
        unregister();
        getController().onAdClosed(request, this);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        // Completion becomes onAdFinished for the stored request, whichever ad unit ids MoPub
        // passes.
        getController().onAdFinished(request, this);
    }
}
