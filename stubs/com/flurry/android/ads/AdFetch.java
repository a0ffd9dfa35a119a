/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

/**
 * One ad fetch of the stand-in. With no ad server behind it, an ad space is filled while a
 * session is active, unless its name is empty or FlurryAgent.noFill is set. The result is
 * reported on the main looper, like the real SDK's.
 */
final class AdFetch {
    /**
     * No session, or no ad space named.
     */
    static final int ERROR_INVALID_REQUEST = 1;
    static final int ERROR_NO_FILL = 2;

    interface Result {
        void onFetched();

        void onError(int errorCode);
    }

    static void start(String adSpace, final Result result) {
        final int errorCode = !FlurryAgent.isSessionActive() || TextUtils.isEmpty(adSpace) ? ERROR_INVALID_REQUEST
                : FlurryAgent.noFill ? ERROR_NO_FILL : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    result.onFetched();
                } else {
                    result.onError(errorCode);
                }
            }
        });
    }
}
