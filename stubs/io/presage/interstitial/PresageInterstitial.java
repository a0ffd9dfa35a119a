/* Stand-in for the Ogury Presage SDK (io.presage), for builds and tests without the real SDK: only the members this project calls. */
package io.presage.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.presage.Presage;

/**
 * Full-screen ad of an ad unit (the default one when null): the load result comes on the main
 * looper; a show is reported at once, the close when a test asks.
 */
public class PresageInterstitial {
    /**
     * The ad shown last, for a test to close.
     */
    public static PresageInterstitial showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    public final String adUnitId;
    @Nullable
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Context context, @Nullable String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialCallback(@Nullable PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads an ad; before the SDK is started with a key it fails with error 0, and the noFill
     * switch makes it not available.
     */
    public void load() {
        loaded = false;
        final boolean started = !TextUtils.isEmpty(Presage.getInstance().apiKey);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!started) {
                    callback.onAdError(0);
                } else if (Presage.noFill) {
                    callback.onAdNotAvailable();
                } else {
                    loaded = true;
                    callback.onAdLoaded();
                }
            }
        });
    }

    /**
     * Shows a loaded ad once; without one nothing happens.
     */
    public void show() {
        if (loaded && callback != null) {
            loaded = false;
            showing = this;
            callback.onAdDisplayed();
        }
    }

    public void close() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    /**
     * Drops the callback; pending results are not delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }
}
