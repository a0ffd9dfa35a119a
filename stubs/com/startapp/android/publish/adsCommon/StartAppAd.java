/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.adListeners.VideoListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A full-screen ad. loadAd() fills it when the SDK was started with an app id and the noFill
 * switch is off; showAd() shows a ready ad once and reports it displayed at once. A video ad tells
 * its video listener when it has played to the end (complete()).
 */
public class StartAppAd extends Ad {
    public enum AdMode {
        FULLPAGE,
        VIDEO,
        REWARDED_VIDEO
    }

    /**
     * The ad shown last, for a test to click, complete or close.
     */
    public static StartAppAd showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    @Nullable
    private AdDisplayListener displayListener;
    @Nullable
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    /**
     * The stand-in shows no splash ad, so there is nothing to switch off.
     */
    public static void disableSplash() {
    }

    public void loadAd(AdMode mode, AdPreferences preferences, final AdEventListener listener) {
        ready = false;
        errorMessage = mode == null ? "No ad mode" : StartAppSDK.getLoadError();
        final boolean filled = errorMessage == null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = filled;
                if (filled) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public void setVideoListener(@Nullable VideoListener listener) {
        videoListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        displayListener = listener;
        showing = this;
        listener.adDisplayed(this);
    }

    /**
     * Reports a tap on the shown ad, as a user click would. Only tests call it.
     */
    public void click() {
        if (displayListener != null) {
            displayListener.adClicked(this);
        }
    }

    /**
     * Reports that the shown video played to its end. Only tests call it.
     */
    public void complete() {
        if (displayListener != null && videoListener != null) {
            videoListener.onVideoCompleted();
        }
    }

    /**
     * Closes the shown ad and reports it hidden. Only tests call it.
     */
    public void close() {
        AdDisplayListener listener = displayListener;
        displayListener = null;
        if (listener != null) {
            listener.adHidden(this);
        }
    }
}
