/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.out;

import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * One loaded native ad, read from its creative.
 */
public class Campaign {
    private final JSONObject creative;

    Campaign(JSONObject creative) {
        this.creative = creative;
    }

    @Nullable
    public String getAppName() {
        return creative.optString("title", null);
    }

    @Nullable
    public String getAppDesc() {
        return creative.optString("description", null);
    }

    @Nullable
    public String getAdCall() {
        return creative.optString("cta", null);
    }

    @Nullable
    public String getImageUrl() {
        return creative.optString("image", null);
    }

    @Nullable
    public String getIconUrl() {
        return creative.optString("icon", null);
    }

    /**
     * 0 when the ad has no rating.
     */
    public double getRating() {
        return creative.optDouble("rating", 0);
    }
}
