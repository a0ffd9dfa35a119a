/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the rewarded ads: the listener and, per ad unit, the loaded ad (getRewardedAdData and
 * getCustomEvent are called by reflection).
 */
public class MoPubRewardedVideoManager {

    static MoPubRewardedVideoListener sListener;
    private static final RewardedAdData sRewardedAdData = new RewardedAdData();

    private static RewardedAdData getRewardedAdData() {
        return sRewardedAdData;
    }

    static class RewardedAdData {

        // Ad unit id to its loaded MoPubRewardedVideo or MoPubRewardedPlayable.
        final Map<String, Object> mCustomEvents = new HashMap<>();

        private Object getCustomEvent(String adUnitId) {
            return mCustomEvents.get(adUnitId);
        }
    }
}
