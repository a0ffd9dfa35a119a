/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * Standard banner view (its name is also looked up by the required-class check). loadAd() fills
 * it when the SDK was started with an app id and the noFill switch is off; a tap on a loaded
 * banner is a click.
 */
public class BannerStandard extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BannerListener listener;
    private boolean loaded;

    public BannerStandard(Context context, AdPreferences preferences, BannerListener listener) {
        super(context);
        this.listener = listener;
        setClickable(true);
    }

    /**
     * Requests an ad of the given size in dp; the result comes through the listener.
     */
    public void loadAd(int width, int height) {
        loaded = false;
        final boolean filled = width > 0 && height > 0 && StartAppSDK.getLoadError() == null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (filled) {
                    listener.onReceiveAd(BannerStandard.this);
                } else {
                    listener.onFailedToReceiveAd(BannerStandard.this);
                }
            }
        });
    }

    // Taps go to the banner, not to the creative inside it.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean performClick() {
        if (loaded) {
            listener.onClick(this);
        }
        return super.performClick();
    }
}
