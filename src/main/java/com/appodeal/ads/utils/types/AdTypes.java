package com.appodeal.ads.utils.types;

/**
 * The kinds of ad an ad object can be shown as.
 */
public enum AdTypes {
    Interstitial, Video, RewardedVideo, Banner, Mrec, Native
}
