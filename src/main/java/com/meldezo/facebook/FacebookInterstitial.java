/*
 * Wraps an Audience Network interstitial as a FullScreenAdObject. load creates the ad with a
 * FacebookInterstitialListener and starts the bid load. show displays the ad only when it is
 * loaded and still valid. destroy detaches the listener and releases the ad.
 */
package com.meldezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitial extends FullScreenAdObject {

    private FullScreenAdListener fullScreenAdListener;
    private InterstitialAd interstitial;

    FacebookInterstitial(FullScreenAdListener fullScreenAdListener) {
        this.fullScreenAdListener = fullScreenAdListener;
    }

    public void load(Context context, String placementId, String bidPayload) {
        // Below API 15 loading is refused and the interstitial field stays null, so a later show
        // fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            return;
        }
        interstitial = new InterstitialAd(context, placementId);
        interstitial.setAdListener(new FacebookInterstitialListener(this, fullScreenAdListener));
        interstitial.loadAdFromBid(bidPayload);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // show fails with InternalError when load never created the ad, when the ad has not
        // finished loading, or when it reports itself invalidated.
        if (interstitial != null && interstitial.isAdLoaded() && !interstitial.isAdInvalidated()) {
            interstitial.show();
        } else {
            fullScreenAdListener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            // The listener is cleared before release so that no callbacks reach the caller
            // afterwards. Nulling the field makes a later show report failure.
            interstitial.setAdListener(null);
            interstitial.destroy();
            interstitial = null;
        }
    }
}
