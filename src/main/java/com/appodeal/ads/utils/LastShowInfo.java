package com.appodeal.ads.utils;

/**
 * Holds the last show of one ad type: which network and ad, the show id, and when it was shown and
 * clicked (ms since the epoch).
 */
public class LastShowInfo {
    private volatile String networkName;
    private volatile String adId;
    private volatile String showId;
    private volatile long showTime;
    private volatile long clickTime;

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
