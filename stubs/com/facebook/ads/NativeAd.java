/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        registerViews(clickableViews);
    }

    public AdCreativeType getAdCreativeType() {
        return isVideo() ? AdCreativeType.VIDEO : AdCreativeType.IMAGE;
    }

    public enum AdCreativeType {
        IMAGE,
        VIDEO
    }
}
