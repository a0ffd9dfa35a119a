/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.nativead;

import android.support.annotation.Nullable;

/**
 * One loaded native ad. With no ad server behind the stand-in, its title and description name
 * its place in the load, and it has no images.
 */
public class NativeAdDetails {
    private final int index;
    private final int count;

    NativeAdDetails(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public String getTitle() {
        return "Native ad " + index + " of " + count;
    }

    public String getDescription() {
        return "Native ad " + index + " of a load of " + count;
    }

    /**
     * The main image; null when the ad has none.
     */
    @Nullable
    public String getImageUrl() {
        return null;
    }

    /**
     * The icon; null when the ad has none.
     */
    @Nullable
    public String getSecondaryImageUrl() {
        return null;
    }
}
