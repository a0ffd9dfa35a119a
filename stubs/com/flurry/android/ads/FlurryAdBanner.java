/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner of one ad space, shown in the view group it is given: a tap on that view group is a
 * click.
 */
public class FlurryAdBanner {
    private final ViewGroup container;
    private final String adSpace;
    private FlurryAdBannerListener listener;
    private FlurryAdTargeting targeting;
    private boolean fetched;
    private boolean displayed;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.container = container;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void fetchAd() {
        fetched = false;
        AdFetch.start(adSpace, new AdFetch.Result() {
            @Override
            public void onFetched() {
                fetched = true;
                if (listener != null) {
                    listener.onFetched(FlurryAdBanner.this);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (listener != null) {
                    listener.onError(FlurryAdBanner.this, FlurryAdErrorType.FETCH, errorCode);
                }
            }
        });
    }

    /**
     * Shows the fetched ad in the container; without one it fails as a render error.
     */
    public void displayAd() {
        displayed = fetched;
        if (!fetched && listener != null) {
            listener.onError(this, FlurryAdErrorType.RENDER, AdFetch.ERROR_INVALID_REQUEST);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayed && listener != null) {
                    listener.onClicked(FlurryAdBanner.this);
                }
            }
        });
    }

    public void destroy() {
        container.setOnClickListener(null);
        fetched = false;
        displayed = false;
        listener = null;
    }
}
