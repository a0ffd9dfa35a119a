/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Rewarded video, got from MobileAds.getRewardedVideoAdInstance. An ad unit is filled unless its
 * id is empty or MobileAds.noFill is set; the result comes on the main looper. show() opens the
 * ad at once; click, completion and close are reported when a test asks.
 */
public class RewardedVideoAd {
    /**
     * The ad shown last and not closed yet, for a test to click, complete or close.
     */
    public static RewardedVideoAd showing;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        final int errorCode = TextUtils.isEmpty(adUnitId) ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : MobileAds.noFill ? AdRequest.ERROR_CODE_NO_FILL : -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = errorCode < 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public boolean isLoaded() {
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
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
        }
    }

    /**
     * A click takes the user out of the app.
     */
    public void click() {
        if (listener != null) {
            listener.onRewardedVideoAdLeftApplication();
        }
    }

    public void complete() {
        if (listener != null) {
            listener.onRewardedVideoCompleted();
        }
    }

    public void close() {
        showing = null;
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
