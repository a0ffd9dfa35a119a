/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Banner view of one ad unit and size. A click is reported when a test asks.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad; a view without a size loads nothing, as an invalid request.
     */
    public void loadAd(AdRequest request) {
        loaded = false;
        AdLoad.start(adSize != null ? adUnitId : null, new AdLoad.Result() {
            @Override
            public void onLoaded() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /**
     * Reports a tap on the loaded ad, as a user click would. Only tests call it.
     */
    public void click() {
        if (loaded && listener != null) {
            listener.onAdClicked();
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
