/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The loaded creative of one ad: its HTML, made from the app key and the ad's size since no ad
 * server is behind the stand-in. Callers read it by reflection through the private fields
 * adContainer and html.
 */
final class AdController {
    private final AdContainer adContainer;

    private AdController(String html) {
        adContainer = new AdContainer(html);
    }

    private static final class AdContainer {
        private final String html;

        AdContainer(String html) {
            this.html = html;
        }
    }

    interface Result {
        void onLoaded(AdController controller);
    }

    /**
     * Loads a creative of the size (null for an interstitial) and reports on the main looper:
     * without an app key the load fails as a request error, with the noFill switch as no fill.
     */
    static void load(final Ad ad, AdSize size, final AdListener listener, final Result result) {
        final String html = "<html><body>Ad of app " + AdRegistration.appKey
                + (size != null ? ", " + size.width + "x" + size.height : ", interstitial")
                + (AdRegistration.testing ? ", test" : "") + "</body></html>";
        final AdError error = TextUtils.isEmpty(AdRegistration.appKey) ? new AdError(AdError.ErrorCode.REQUEST_ERROR, "No app key")
                : AdRegistration.noFill ? new AdError(AdError.ErrorCode.NO_FILL, "No fill") : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailedToLoad(ad, error);
                } else {
                    result.onLoaded(new AdController(html));
                    listener.onAdLoaded(ad, new AdProperties());
                }
            }
        });
    }
}
