/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.common.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * An image of an ad, by its url.
 */
public class ImageData {
    private final String url;

    private ImageData(String url) {
        this.url = url;
    }

    /**
     * Null for a null url.
     */
    @Nullable
    public static ImageData of(@Nullable String url) {
        return url != null ? new ImageData(url) : null;
    }

    @NonNull
    public String getUrl() {
        return url;
    }
}
