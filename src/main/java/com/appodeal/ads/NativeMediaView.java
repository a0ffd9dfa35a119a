package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The place for the ad's main image or video inside a NativeAdView. The ad fills it when it is
 * registered with the NativeAdView.
 */
public class NativeMediaView extends RelativeLayout {

    public NativeMediaView(Context context) {
        super(context);
    }

    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
