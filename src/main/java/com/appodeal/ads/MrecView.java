package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place in the app's layout for MRECs: AdManager shows the MREC in the first MrecView of the
 * activity.
 */
public class MrecView extends FrameLayout {

    public MrecView(Context context) {
        super(context);
    }

    public MrecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
