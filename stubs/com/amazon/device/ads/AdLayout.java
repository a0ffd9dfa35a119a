/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner view of one size. A tap on the loaded ad opens it (expanded).
 */
public class AdLayout extends FrameLayout implements Ad {
    private final AdSize size;
    private AdListener listener;
    private AdController adController;

    public AdLayout(Activity activity, AdSize size) {
        super(activity);
        this.size = size;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adController != null && listener != null) {
                    listener.onAdExpanded(AdLayout.this);
                }
            }
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a load; the result goes to the listener.
     */
    public boolean loadAd(AdTargetingOptions options) {
        adController = null;
        AdController.load(this, size, listener, new AdController.Result() {
            @Override
            public void onLoaded(AdController controller) {
                adController = controller;
            }
        });
        return true;
    }

    public void destroy() {
        adController = null;
        listener = null;
    }
}
