package com.appodeal.ads;

/**
 * Banner events for the app; set through Appodeal.setBannerCallbacks.
 */
public interface BannerCallbacks {
    /**
     * @param height the banner's height in dp
     */
    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();

    void onBannerExpired();
}
