/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A full-screen ad. loadAd() fills it when the SDK was started with an app id and the noFill
 * switch is off; showAd() shows a ready ad once and reports it displayed at once.
 */
public class StartAppAd extends Ad {
    public enum AdMode {
        VIDEO
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    @Nullable
    private AdDisplayListener displayListener;

    public StartAppAd(Context context) {
    }

    /**
     * The stand-in shows no splash ad, so there is nothing to switch off.
     */
    public static void disableSplash() {
    }

    public void loadAd(AdMode mode, AdPreferences preferences, final AdEventListener listener) {
        ready = false;
        final boolean filled = mode != null && !TextUtils.isEmpty(StartAppSDK.appId) && !StartAppSDK.noFill;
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
