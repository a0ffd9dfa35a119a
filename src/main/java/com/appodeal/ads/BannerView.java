package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place in the app's layout for banners shown with Position.VIEW. AdViewManager finds it by
 * the id the app gives (Appodeal.setBannerViewId), or takes the one attached last.
 */
public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdViewManager.fallbackContainer = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (AdViewManager.fallbackContainer == this) {
            AdViewManager.fallbackContainer = null;
        }
    }
}
