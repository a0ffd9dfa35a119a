package com.meldezo.sdk;

/**
 * MeldeZo interstitial and rewarded video events.
 */
public interface FullScreenAdListener {
    void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject);

    void onFullScreenAdFailedToLoad(AdError adError);

    void onFullScreenAdFailedToShow(AdError adError);

    void onFullScreenAdShown();

    /**
     * @param finished true if the video was watched to the end
     */
    void onFullScreenAdClosed(boolean finished);

    void onFullScreenAdCompleted();

    void onFullScreenAdClicked();
}
