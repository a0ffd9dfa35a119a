package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One banner load. It keeps the position its banner goes to when a show waits for it.
 */
public class BannerRequest extends AdRequest<BannerAd> {

    private AdViewManager.Position position;

    public BannerRequest(@Nullable BaseRequest params, AdViewManager.Position position) {
        super(params);
        this.position = position;
    }

    @Override
    public int getAdType() {
        return 4;
    }

    @Override
    boolean isDebugPlacement(@NonNull String placementName) {
        return placementName.equals("debug_banner_320");
    }

    AdViewManager.Position getShowPosition() {
        return position;
    }

    void setShowPosition(AdViewManager.Position position) {
        this.position = position;
    }
}
