/*
 * Logs each rewarded video event at verbose level under the "RewardedVideo" tag, then hands the
 * same event, with the same arguments, to the app's callback. The forwarding call is wrapped in a
 * Runnable and given to AdUtils.post, so it runs when AdUtils.post runs it, not inside the event
 * method. When no callback was given, events are only logged. The callback is fixed at
 * construction, so whether an instance forwards never changes.
 */
package com.appodeal.ads;

import com.appodeal.ads.utils.Log;

/**
 * Logs each RewardedVideo event and posts it to the app's callbacks, if the app set any.
 */
class RewardedVideoCallbacksImpl implements RewardedVideoCallbacks {
    /**
     * Null means log only. Being final, a null check made in an event method still holds when the
     * posted Runnable later runs.
     */
    private final RewardedVideoCallbacks callback;

    RewardedVideoCallbacksImpl() {
        // Passing null gives an instance that logs every event and forwards none.
        this(null);
    }

    RewardedVideoCallbacksImpl(RewardedVideoCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public void onRewardedVideoLoaded(final boolean isPrecache) {
        // %s prints the boolean as text, e.g. "loaded, precache: true".
        Log.log("RewardedVideo", String.format("loaded, precache: %s", isPrecache), Log.LogLevel.verbose);
        if (callback != null) {
            // The parameter is final so the anonymous Runnable can capture it.
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedVideoLoaded(isPrecache);
                }
            });
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        Log.log("RewardedVideo", "failed to load", Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedVideoFailedToLoad();
                }
            });
        }
    }

    @Override
    public void onRewardedVideoShown() {
        Log.log("RewardedVideo", "shown", Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedVideoShown();
                }
            });
        }
    }

    @Override
    public void onRewardedVideoClicked() {
        Log.log("RewardedVideo", "clicked", Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedVideoClicked();
                }
            });
        }
    }

    @Override
    public void onRewardedVideoFinished(final double amount, final String currency) {
        // %s prints the double with Double.toString, so an amount of 5 is logged as 5.0; a null
        // currency prints as "null" and is still forwarded as null.
        Log.log("RewardedVideo", String.format("finished: %s %s", amount, currency), Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedVideoFinished(amount, currency);
                }
            });
        }
    }

    @Override
    public void onRewardedVideoClosed(final boolean finished) {
        // The flag is logged and then forwarded unchanged, e.g. "closed, finished: false".
        Log.log("RewardedVideo", String.format("closed, finished: %s", finished), Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedVideoClosed(finished);
                }
            });
        }
    }

    @Override
    public void onRewardedVideoExpired() {
        Log.log("RewardedVideo", "expired", Log.LogLevel.verbose);
        // Same pattern as every event here: the log line is written even when no callback is set.
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedVideoExpired();
                }
            });
        }
    }

}
