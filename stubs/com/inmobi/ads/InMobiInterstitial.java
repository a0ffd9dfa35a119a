/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen ad of one placement: the load result comes on the main looper; a show is reported
 * displayed at once; click, reward and close are reported when a test asks. The adapter's
 * required-class check also names it.
 */
public class InMobiInterstitial {
    /**
     * The ad shown last and not closed yet, for a test to click, complete or close.
     */
    public static InMobiInterstitial showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Map<String, String> extras = new HashMap<>();
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    /**
     * Requests an ad for the placement; it fails as InMobiNative.load does.
     */
    public void load() {
        ready = false;
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.check(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, status);
                } else {
                    ready = true;
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a loaded ad once; without one nothing happens.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        showing = this;
        listener.onAdDisplayed(this);
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void complete() {
        listener.onRewardsUnlocked(this);
    }

    public void close() {
        showing = null;
        listener.onAdDismissed(this);
    }
}
