/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner view of one placement. It reports through its listener on the main looper; the
 * adapter's required-class check also names it.
 */
public class InMobiBanner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final Map<String, String> extras = new HashMap<>();
    @Nullable
    private BannerAdEventListener listener;
    private boolean loaded;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    public void setListener(@Nullable BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad for the placement; it fails as InMobiNative.load does.
     */
    public void load() {
        loaded = false;
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.check(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (status != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, status);
                } else {
                    loaded = true;
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        });
    }

    /**
     * Reports a tap on the loaded ad, as a user click would. Only tests call it.
     */
    public void click() {
        if (loaded && listener != null) {
            listener.onAdClicked(this);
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
