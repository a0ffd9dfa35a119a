/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.support.annotation.Nullable;

/**
 * Static entry point for rewarded ads; the state lives in MoPubRewardedVideoManager.
 */
public class MoPubRewardedVideos {

    /**
     * One listener hears the events of every rewarded ad unit.
     */
    public static void setRewardedVideoListener(@Nullable MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.sListener = listener;
    }
}
