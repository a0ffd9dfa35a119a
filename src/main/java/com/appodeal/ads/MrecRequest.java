/*
 * The request for one MREC. It reports ad type 256, treats "debug_mrec" as its debug placement,
 * and carries AdShower objects.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One MREC load.
 */
public class MrecRequest extends AdRequest<AdShower> {

    public MrecRequest(@Nullable BaseRequest params) {
        super(params);
    }

    @Override
    public int getAdType() {
        return 256;
    }

    @Override
    boolean isDebugPlacement(@NonNull String placementName) {
        return placementName.equals("debug_mrec");
    }
}
