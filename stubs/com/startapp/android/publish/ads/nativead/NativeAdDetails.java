/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.nativead;

import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * One loaded native ad, read from its creative.
 */
public class NativeAdDetails {
    private final JSONObject creative;

    NativeAdDetails(JSONObject creative) {
        this.creative = creative;
    }

    @Nullable
    public String getTitle() {
        return creative.optString("title", null);
    }

    @Nullable
    public String getDescription() {
        return creative.optString("description", null);
    }

    /**
     * The main image; null when the ad has none.
     */
    @Nullable
    public String getImageUrl() {
        return creative.optString("image", null);
    }

    /**
     * The icon; null when the ad has none.
     */
    @Nullable
    public String getSecondaryImageUrl() {
        return creative.optString("icon", null);
    }
}
