package com.appodeal.ads.utils;

/**
 * Hears the events of one ad object.
 */
public interface AdEventListener {
    void onAdClosed();

    /**
     * @param placementId id of the placement the ad was shown in
     */
    void onAdShown(int placementId);

    void onAdClicked();

    void onAdFinished();

    void onAdFailed(int errorCode);
}
