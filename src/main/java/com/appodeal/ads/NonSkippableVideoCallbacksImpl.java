/*
 * Wraps an optional app callback: each of the six event methods first writes a verbose log line
 * under the "NonSkippableVideo" tag, then, only if a callback was given, wraps the same call in a
 * Runnable and hands it to AdUtils.post. The log line is written even when no callback is set. The
 * boolean arguments are captured as finals, so the value seen at the event is the one delivered
 * later.
 */
package com.appodeal.ads;

import com.appodeal.ads.utils.Log;

/**
 * Logs each NonSkippableVideo event and posts it to the app's callbacks, if the app set any.
 */
class NonSkippableVideoCallbacksImpl implements NonSkippableVideoCallbacks {
    /**
     * Fixed at construction and may be null, in which case events are only logged.
     */
    private final NonSkippableVideoCallbacks callback;

    /**
     * Gives an instance that logs events and delivers none.
     */
    NonSkippableVideoCallbacksImpl() {
        this(null);
    }

    NonSkippableVideoCallbacksImpl(NonSkippableVideoCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public void onNonSkippableVideoLoaded(final boolean isPrecache) {
        // The %s format turns the boolean into "true" or "false".
        Log.log("NonSkippableVideo", String.format("loaded, precache: %s", isPrecache), Log.LogLevel.verbose);
        // Every event method repeats this null check before posting.
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNonSkippableVideoLoaded(isPrecache);
                }
            });
        }
    }

    @Override
    public void onNonSkippableVideoFailedToLoad() {
        Log.log("NonSkippableVideo", "failed to load", Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNonSkippableVideoFailedToLoad();
                }
            });
        }
    }

    @Override
    public void onNonSkippableVideoShown() {
        Log.log("NonSkippableVideo", "shown", Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNonSkippableVideoShown();
                }
            });
        }
    }

    @Override
    public void onNonSkippableVideoFinished() {
        Log.log("NonSkippableVideo", "finished", Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNonSkippableVideoFinished();
                }
            });
        }
    }

    @Override
    public void onNonSkippableVideoClosed(final boolean finished) {
        Log.log("NonSkippableVideo", String.format("closed, finished: %s", finished), Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNonSkippableVideoClosed(finished);
                }
            });
        }
    }

    @Override
    public void onNonSkippableVideoExpired() {
        Log.log("NonSkippableVideo", "expired", Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNonSkippableVideoExpired();
                }
            });
        }
    }

}
