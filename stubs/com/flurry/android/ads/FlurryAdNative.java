/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android.ads;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Native ad of one ad space. With no ad server behind the stand-in, a fetched ad has the assets
 * of the creative a test set for its ad space in creatives (by asset name); without one, a
 * "headline" and a "summary" made from the ad space name, and no other assets. A tap on the
 * tracking view is a click.
 */
public class FlurryAdNative {
    /**
     * Creatives by ad space, set by tests.
     */
    public static final Map<String, JSONObject> creatives = new ConcurrentHashMap<>();

    private final String adSpace;
    private FlurryAdNativeListener listener;
    private FlurryAdTargeting targeting;
    private boolean fetched;
    private View trackingView;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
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
                    listener.onFetched(FlurryAdNative.this);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (listener != null) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, errorCode);
                }
            }
        });
    }

    /**
     * The asset of that name, or null when the ad has none.
     */
    public FlurryAdNativeAsset getAsset(String name) {
        if (!fetched) {
            return null;
        }
        if (creatives.containsKey(adSpace)) {
            String value = creatives.get(adSpace).optString(name, null);
            return value != null ? new FlurryAdNativeAsset(value) : null;
        }
        if ("headline".equals(name)) {
            return new FlurryAdNativeAsset("Ad space " + adSpace);
        }
        if ("summary".equals(name)) {
            return new FlurryAdNativeAsset("Native ad of ad space " + adSpace);
        }
        return null;
    }

    public void setTrackingView(View view) {
        removeTrackingView();
        trackingView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(FlurryAdNative.this);
                }
            }
        });
    }

    public void removeTrackingView() {
        if (trackingView != null) {
            trackingView.setOnClickListener(null);
            trackingView = null;
        }
    }

    public void destroy() {
        removeTrackingView();
        fetched = false;
        listener = null;
    }
}
