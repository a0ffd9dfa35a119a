/*
 * Translates AppLovin load, display, click, reward and video callbacks for one full-screen ad into
 * FullScreenAdListener events. A successful load writes the AppLovinAd into the owning
 * ApplovinFullScreenAd before reporting it loaded. The end of video playback records whether the
 * video finished, and that flag is reported later when the ad is hidden, so the close event tells
 * whether playback completed. Reward validation callbacks are accepted but emit nothing.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import java.util.Map;

class ApplovinFullScreenAdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener,
        AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
    private FullScreenAdListener listener;
    private ApplovinFullScreenAd fullScreenAd;
    /**
     * Stays false until videoPlaybackEnded reports a finished video; an ad closed without any
     * video playback reports false.
     */
    private boolean finished;

    ApplovinFullScreenAdListener(ApplovinFullScreenAd fullScreenAd, FullScreenAdListener listener) {
        this.fullScreenAd = fullScreenAd;
        this.listener = listener;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // Assigned before onFullScreenAdLoaded, so a show triggered from that callback already
        // sees the ad.
        fullScreenAd.appLovinAd = appLovinAd;
        listener.onFullScreenAdLoaded(fullScreenAd);
    }

    @Override
    public void failedToReceiveAd(int i) {
        // The error code is not inspected; every failure is reported as NoFill.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        //no reward callback
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        // no-op
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        // no-op
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        // no-op
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        // no-op
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        listener.onFullScreenAdClosed(finished);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // no-op
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean finished) {
        // Overwritten on each playback end, so the last report decides what adHidden passes on.
        this.finished = finished;
        if (finished) {
            listener.onFullScreenAdCompleted();
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        listener.onFullScreenAdClicked();
    }
}
