/* Stand-in for the AppLovin SDK (com.applovin), for builds and tests without the real SDK: only the members this project calls. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Plays a rewarded ad: shown at once; click and the end of playback are reported when a test
 * asks, and a fully watched video is verified for its reward.
 */
public class AppLovinIncentivizedInterstitial {
    /**
     * The ad last shown, for a test to click or finish.
     */
    public static AppLovinIncentivizedInterstitial showing;

    private AppLovinAd ad;
    private AppLovinAdRewardListener rewardListener;
    private AppLovinAdVideoPlaybackListener playbackListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        this.ad = ad;
        this.rewardListener = rewardListener;
        this.playbackListener = playbackListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
        showing = this;
        displayListener.adDisplayed(ad);
        playbackListener.videoPlaybackBegan(ad);
    }

    public void click() {
        clickListener.adClicked(ad);
    }

    /**
     * Ends playback, fully watched or not, and hides the ad.
     */
    public void finish(boolean fullyWatched) {
        playbackListener.videoPlaybackEnded(ad, fullyWatched ? 100 : 50, fullyWatched);
        if (fullyWatched) {
            rewardListener.userRewardVerified(ad, new java.util.HashMap<String, String>());
        }
        displayListener.adHidden(ad);
        showing = null;
    }
}
