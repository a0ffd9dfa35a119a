/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * One ad request of the stand-in. With no ad server behind it, an ad unit is filled unless its id
 * is empty (invalid request) or MobileAds.noFill is set (no fill). The result is reported on the
 * main looper, like the real SDK's.
 */
final class AdLoad {
    interface Result {
        void onLoaded();

        void onFailed(int errorCode);
    }

    static void start(String adUnitId, final Result result) {
        final int errorCode = TextUtils.isEmpty(adUnitId) ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : MobileAds.noFill ? AdRequest.ERROR_CODE_NO_FILL : -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode < 0) {
                    result.onLoaded();
                } else {
                    result.onFailed(errorCode);
                }
            }
        });
    }
}
