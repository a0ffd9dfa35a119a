/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
