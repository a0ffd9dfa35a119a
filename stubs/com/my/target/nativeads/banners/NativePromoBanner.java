/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.nativeads.banners;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;

import org.json.JSONObject;

/**
 * The content of a loaded native ad, read from its creative.
 */
public class NativePromoBanner {
    private final JSONObject creative;

    public NativePromoBanner(@NonNull JSONObject creative) {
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

    @Nullable
    public String getCtaText() {
        return creative.optString("cta", null);
    }

    /**
     * 0 when the ad has no rating.
     */
    public float getRating() {
        return (float) creative.optDouble("rating", 0);
    }

    @Nullable
    public ImageData getImage() {
        return ImageData.of(creative.optString("image", null));
    }

    @Nullable
    public ImageData getIcon() {
        return ImageData.of(creative.optString("icon", null));
    }
}
