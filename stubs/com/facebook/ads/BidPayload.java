/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Reads a bid payload: a JSON object with the bidder "token" it was won with and the creative's
 * assets. Loads finish on the main looper, like the real SDK's.
 */
class BidPayload {
    static JSONObject read(String placementId, String payload) {
        if (AudienceNetworkAds.noFill || placementId == null || placementId.isEmpty()
                || payload == null || payload.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            return json.optString("token").startsWith("fb-token:") ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports the load of the payload to the listener: loaded when it is valid, else an error.
     */
    static void load(final Ad ad, final String placementId, final String payload, final Loader loader) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject creative = read(placementId, payload);
                AdListener listener = loader.onLoad(creative);
                if (listener == null) {
                    return;
                }
                if (creative != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, AudienceNetworkAds.noFill ? AdError.NO_FILL : AdError.INVALID_PAYLOAD);
                }
            }
        });
    }

    interface Loader {
        /**
         * Keeps the creative (null when the load failed) and returns the listener to report to.
         */
        AdListener onLoad(JSONObject creative);
    }
}
