package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appodeal.ads.utils.complain.ComplainLayout;

import java.util.ArrayList;

/**
 * The view the app fills with the views of one native ad (title, icon, a NativeMediaView...) and
 * registers with the ad.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The views a tap on which is a click: every view inside this one that holds no other views,
     * and each NativeMediaView as a whole.
     */
    public ArrayList<View> getClickableViews() {
        return collect(this, new ArrayList<View>());
    }

    /**
     * Adds the views of the group that take clicks to the list; the report-ad tab is left out, as
     * it handles its own taps.
     */
    static ArrayList<View> collect(ViewGroup group, ArrayList<View> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ComplainLayout) {
                continue;
            }
            if (child instanceof ViewGroup && !(child instanceof NativeMediaView)) {
                collect((ViewGroup) child, views);
            } else {
                views.add(child);
            }
        }
        return views;
    }
}
