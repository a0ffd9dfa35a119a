/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.rewarded;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.SmaatoSdk;

/**
 * Loads rewarded ads; the result comes through the listener on the main looper. Its name is also
 * looked up (required-class check).
 */
public final class RewardedInterstitial {
    private RewardedInterstitial() {
    }

    /**
     * Requests an ad of the ad space; an invalid request or the noFill switch gives a failure.
     */
    public static void loadAd(String adSpaceId, final EventListener listener) {
        final RewardedError error = SmaatoSdk.isInvalidRequest(adSpaceId) ? RewardedError.INVALID_REQUEST
                : SmaatoSdk.noFill ? RewardedError.NO_AD_AVAILABLE : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailedToLoad(error);
                } else {
                    listener.onAdLoaded(new RewardedInterstitialAd(listener));
                }
            }
        });
    }
}
