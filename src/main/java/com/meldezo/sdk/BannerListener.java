package com.meldezo.sdk;

/**
 * MeldeZo banner events, called on the main thread.
 */
public interface BannerListener {
    void onBannerLoaded(BannerView bannerView);

    void onBannerFailedToLoad(AdError adError);

    void onBannerClicked();
}
