/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Rewarded video of one ad unit: the load result comes on the main looper; a show is reported
 * at once; click, completion and close are reported when a test asks. The adapter's
 * required-class check also names it.
 */
public class MTGRewardVideoHandler {
    /**
     * The ad shown last and not closed yet, for a test to click, complete or close.
     */
    public static MTGRewardVideoHandler showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = false;
        final String error = MIntegralSDKFactory.getMIntegralSDK().checkLoad(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onVideoLoadFail(error);
                } else {
                    loaded = true;
                    listener.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    /**
     * Shows a loaded ad once; without one nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = this;
        listener.onAdShow();
    }

    public void click() {
        listener.onVideoAdClicked(unitId);
    }

    public void complete() {
        listener.onVideoComplete(unitId);
    }

    public void close() {
        showing = null;
        listener.onAdClose();
    }
}
