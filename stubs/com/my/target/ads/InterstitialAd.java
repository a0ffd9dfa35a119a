/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

/**
 * Full-screen ad of one slot: the load result comes on the main looper; a show is reported
 * displayed at once; click, video completion and close are reported when a test asks.
 */
public class InterstitialAd {

    /**
     * Events of one ad.
     */
    public interface InterstitialAdListener {
        void onLoad(@NonNull InterstitialAd ad);

        void onNoAd(@NonNull String reason, @NonNull InterstitialAd ad);

        void onClick(@NonNull InterstitialAd ad);

        void onDisplay(@NonNull InterstitialAd ad);

        void onVideoCompleted(@NonNull InterstitialAd ad);

        void onDismiss(@NonNull InterstitialAd ad);
    }

    /**
     * The ad shown last and not closed yet, for a test to click, complete or close.
     */
    public static InterstitialAd showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CustomParams customParams = new CustomParams();
    private final int slotId;
    @Nullable
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    @NonNull
    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(@Nullable InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad for the slot. A slot id of 0 or below, or the noFill switch, gives onNoAd.
     */
    public void load() {
        loaded = false;
        final String reason = slotId <= 0 ? "invalid slot id " + slotId
                : MyTargetPrivacy.noFill ? "no ad for slot " + slotId : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (reason != null) {
                    listener.onNoAd(reason, InterstitialAd.this);
                } else {
                    loaded = true;
                    listener.onLoad(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Shows a loaded ad once; without one nothing happens.
     */
    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        showing = this;
        listener.onDisplay(this);
    }

    public void click() {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public void complete() {
        if (listener != null) {
            listener.onVideoCompleted(this);
        }
    }

    public void close() {
        showing = null;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    /**
     * Drops the ad and the listener; pending results are not delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
