/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.rewarded;

import android.support.annotation.NonNull;

/**
 * Events of a rewarded ad's load and show; onAdReward tells the user earned the reward.
 */
public interface EventListener {
    void onAdLoaded(@NonNull RewardedInterstitialAd ad);

    void onAdFailedToLoad(@NonNull RewardedError error);

    void onAdStarted(@NonNull RewardedInterstitialAd ad);

    void onAdClicked(@NonNull RewardedInterstitialAd ad);

    void onAdReward(@NonNull RewardedInterstitialAd ad);

    void onAdClosed(@NonNull RewardedInterstitialAd ad);

    void onAdTTLExpired(@NonNull RewardedInterstitialAd ad);
}
