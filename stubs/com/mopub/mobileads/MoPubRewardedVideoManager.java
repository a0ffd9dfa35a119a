/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.network.AdResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * State of the rewarded ads: the listener and, per ad unit, the loaded ad (getRewardedAdData and
 * getCustomEvent are called by reflection) and whether it is on screen. Load results reach the
 * listener on the main looper; show events at once.
 */
public class MoPubRewardedVideoManager {

    static MoPubRewardedVideoListener sListener;
    private static final RewardedAdData sRewardedAdData = new RewardedAdData();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sShownAdUnits = new HashSet<>();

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

    static void loadVideo(final String adUnitId) {
        final MoPubErrorCode error = TextUtils.isEmpty(adUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID
                : MoPub.noFill ? MoPubErrorCode.NO_FILL : null;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    sRewardedAdData.mCustomEvents.put(adUnitId, new MoPubRewardedVideo(new AdResponse(adUnitId)));
                }
                if (sListener == null) {
                    return;
                }
                if (error == null) {
                    sListener.onRewardedVideoLoadSuccess(adUnitId);
                } else {
                    sListener.onRewardedVideoLoadFailure(adUnitId, error);
                }
            }
        });
    }

    static boolean hasVideo(String adUnitId) {
        return adUnitId != null && sRewardedAdData.mCustomEvents.containsKey(adUnitId);
    }

    /**
     * A loaded ad is shown once: it leaves the loaded ads and is reported started.
     */
    static void showVideo(String adUnitId) {
        boolean loaded = hasVideo(adUnitId);
        if (loaded) {
            sRewardedAdData.mCustomEvents.remove(adUnitId);
            sShownAdUnits.add(adUnitId);
        }
        if (sListener == null) {
            return;
        }
        if (loaded) {
            sListener.onRewardedVideoStarted(adUnitId);
        } else {
            sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
        }
    }

    static void clickVideo(String adUnitId) {
        if (sShownAdUnits.contains(adUnitId) && sListener != null) {
            sListener.onRewardedVideoClicked(adUnitId);
        }
    }

    static void completeVideo(String adUnitId) {
        if (sShownAdUnits.contains(adUnitId) && sListener != null) {
            sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
        }
    }

    static void closeVideo(String adUnitId) {
        if (sShownAdUnits.remove(adUnitId) && sListener != null) {
            sListener.onRewardedVideoClosed(adUnitId);
        }
    }
}
