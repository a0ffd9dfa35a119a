/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.interstitial;

import android.support.annotation.NonNull;

/**
 * Events of a full-screen ad's load and show. onAdError is a failure of a loaded ad.
 */
public interface EventListener {
    void onAdLoaded(@NonNull InterstitialAd interstitialAd);

    void onAdFailedToLoad(@NonNull InterstitialRequestError requestError);

    void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError error);

    void onAdOpened(@NonNull InterstitialAd interstitialAd);

    void onAdImpression(@NonNull InterstitialAd interstitialAd);

    void onAdClicked(@NonNull InterstitialAd interstitialAd);

    void onAdClosed(@NonNull InterstitialAd interstitialAd);

    void onAdTTLExpired(@NonNull InterstitialAd interstitialAd);
}
