/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Reads a bid payload: a JSON object with the bidder "token" it was won with and the creative's
 * assets. A load without a bid is filled for any placement id: with no ad server behind the
 * stand-in, its creative is the one a test set in NativeAdBase.creatives, else a title and body
 * made from that id. Loads finish on the main looper,
 * like the real SDK's.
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

    static JSONObject read(String placementId) {
        if (AudienceNetworkAds.noFill || placementId == null || placementId.isEmpty()) {
            return null;
        }
        if (NativeAdBase.creatives.containsKey(placementId)) {
            return NativeAdBase.creatives.get(placementId);
        }
        try {
            return new JSONObject().put("advertiser_name", "Placement " + placementId)
                    .put("body", "Ad of placement " + placementId);
        } catch (Exception e) {
            return null;
        }
    }

    static void load(Ad ad, String placementId, String payload, Loader loader) {
        load(ad, placementId, payload, true, loader);
    }

    static void load(Ad ad, String placementId, Loader loader) {
        load(ad, placementId, null, false, loader);
    }

    /**
     * Reports the load of the payload, or of the placement without a bid, to the listener: loaded
     * when it is valid, else an error.
     */
    private static void load(final Ad ad, final String placementId, final String payload, final boolean bid, final Loader loader) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject creative = bid ? read(placementId, payload) : read(placementId);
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
