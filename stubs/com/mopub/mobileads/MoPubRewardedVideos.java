/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.location.Location;
import android.support.annotation.Nullable;

/**
 * Static entry point for rewarded ads; the state lives in MoPubRewardedVideoManager. A load with
 * an empty ad unit id fails, and the noFill switch makes every load report no fill.
 */
public class MoPubRewardedVideos {

    /**
     * One listener hears the events of every rewarded ad unit.
     */
    public static void setRewardedVideoListener(@Nullable MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.sListener = listener;
    }

    /**
     * Loads an ad for the unit. The targeting goes with the request; the stand-in has no ad
     * server, so it does not change the result.
     */
    public static void loadRewardedVideo(String adUnitId, @Nullable String keywords, @Nullable Location location) {
        MoPubRewardedVideoManager.loadVideo(adUnitId);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return MoPubRewardedVideoManager.hasVideo(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        MoPubRewardedVideoManager.showVideo(adUnitId);
    }

    /**
     * Reports a tap on the unit's shown ad. Only tests call it.
     */
    public static void click(String adUnitId) {
        MoPubRewardedVideoManager.clickVideo(adUnitId);
    }

    /**
     * Reports the unit's shown ad watched to the end, with its reward. Only tests call it.
     */
    public static void complete(String adUnitId) {
        MoPubRewardedVideoManager.completeVideo(adUnitId);
    }

    /**
     * Closes the unit's shown ad. Only tests call it.
     */
    public static void close(String adUnitId) {
        MoPubRewardedVideoManager.closeVideo(adUnitId);
    }
}
