/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.SmaatoSdk;

/**
 * Loads full-screen ads; the result comes through the listener on the main looper. Its name is
 * also looked up (required-class check).
 */
public final class Interstitial {
    private Interstitial() {
    }

    /**
     * Requests an ad of the ad space; an invalid request or the noFill switch gives a failure. A
     * loaded ad not shown within its time to live expires.
     */
    public static void loadAd(String adSpaceId, final EventListener listener) {
        final InterstitialError error = SmaatoSdk.isInvalidRequest(adSpaceId) ? InterstitialError.INVALID_REQUEST
                : SmaatoSdk.noFill ? InterstitialError.NO_AD_AVAILABLE : null;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailedToLoad(new InterstitialRequestError(error));
                    return;
                }
                final InterstitialAd ad = new InterstitialAd(listener);
                listener.onAdLoaded(ad);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ad.shown) {
                            listener.onAdTTLExpired(ad);
                        }
                    }
                }, InterstitialAd.TTL);
            }
        });
    }
}
