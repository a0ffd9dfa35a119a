/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.support.annotation.NonNull;

/**
 * Events of a full-screen ad. Leaving the app follows a click.
 */
public interface InterstitialEventListener {
    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(@NonNull AdRequestError error);

    void onInterstitialShown();

    void onAdLeftApplication();

    void onInterstitialDismissed();
}
