/* Stand-in for the Ogury Presage SDK (io.presage), for builds and tests without the real SDK: only the members this project calls. */
package io.presage.interstitial;

/**
 * Events of one full-screen ad. onAdError gives the SDK's error code.
 */
public interface PresageInterstitialCallback {
    void onAdLoaded();

    void onAdNotAvailable();

    void onAdError(int code);

    void onAdDisplayed();

    void onAdClosed();
}
