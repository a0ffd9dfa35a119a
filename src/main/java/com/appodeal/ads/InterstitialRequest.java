/*
 * The request for one static interstitial. It reports ad type 3, treats the placement
 * "debug_interstitial" as debug, and carries AdLoader objects.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Request state for one static interstitial.
 */
public class InterstitialRequest extends AdRequest<AdLoader> {

    public InterstitialRequest(@Nullable BaseRequest params) {
        super(params);
    }

    @Override
    boolean isDebugPlacement(@NonNull String placementName) {
        return placementName.equals("debug_interstitial");
    }

    @Override
    public int getAdType() {
        return 3;
    }
}
