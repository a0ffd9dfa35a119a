/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.support.annotation.NonNull;

/**
 * Events of a banner view, reported on the main looper. Leaving the app follows a click.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(@NonNull AdRequestError error);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
