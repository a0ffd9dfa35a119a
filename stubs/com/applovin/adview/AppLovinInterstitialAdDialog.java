/* Stand-in for the AppLovin SDK (com.applovin), for builds and tests without the real SDK: only the members this project calls. */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Plays an ad: shown at once; click and the end of playback are reported when a test asks.
 */
public class AppLovinInterstitialAdDialog {
    /**
     * The dialog last shown, for a test to click or finish.
     */
    public static AppLovinInterstitialAdDialog showing;

    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;
    private AppLovinAd ad;

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void showAndRender(AppLovinAd ad) {
        this.ad = ad;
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
        displayListener.adHidden(ad);
        showing = null;
    }
}
