/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A native ad of one placement. It reports through its listener on the main looper. With no ad
 * server behind the stand-in, a loaded ad has a title and description made from its placement
 * id, a custom content of the placement id and the extras sent, and no images, call to action,
 * rating or landing page.
 */
public final class InMobiNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final Map<String, String> extras = new HashMap<>();
    @Nullable
    private NativeAdEventListener listener;
    @Nullable
    private JSONObject content;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    /**
     * Requests an ad for the placement. Before InMobiSdk.init, or for a placement id of 0 or
     * below, the load fails as an invalid request; the noFill switch makes it fail as no fill.
     */
    public void load() {
        content = null;
        final InMobiAdRequestStatus status;
        if (!InMobiSdk.isInitialized()) {
            status = new InMobiAdRequestStatus(InMobiAdRequestStatus.REQUEST_INVALID, "SDK not initialized");
        } else if (placementId <= 0) {
            status = new InMobiAdRequestStatus(InMobiAdRequestStatus.REQUEST_INVALID, "Invalid placement id " + placementId);
        } else if (InMobiSdk.noFill) {
            status = new InMobiAdRequestStatus(InMobiAdRequestStatus.NO_FILL, "No fill for placement " + placementId);
        } else {
            status = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (status != null) {
                    listener.onAdLoadFailed(InMobiNative.this, status);
                } else {
                    Map<String, Object> fields = new HashMap<String, Object>(extras);
                    fields.put("placement_id", placementId);
                    content = new JSONObject(fields);
                    listener.onAdLoadSucceeded(InMobiNative.this);
                }
            }
        });
    }

    /**
     * Null until an ad is loaded.
     */
    @Nullable
    public JSONObject getCustomAdContent() {
        return content;
    }

    @Nullable
    public String getAdTitle() {
        return content != null ? "Placement " + placementId : null;
    }

    @Nullable
    public String getAdDescription() {
        return content != null ? "Native ad of placement " + placementId : null;
    }

    @Nullable
    public String getAdCtaText() {
        return null;
    }

    @Nullable
    public String getAdIconUrl() {
        return null;
    }

    @Nullable
    public String getAdLandingPageUrl() {
        return null;
    }

    /**
     * 0 means no rating.
     */
    public float getAdRating() {
        return 0;
    }

    /**
     * Reports a click on a loaded ad through the listener. There is no landing page to open.
     */
    public void reportAdClickAndOpenLandingPage() {
        if (content != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClicked(InMobiNative.this);
                    }
                }
            });
        }
    }

    /**
     * A new view of the given width for the ad's media; null until an ad is loaded.
     */
    @Nullable
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (content == null) {
            return null;
        }
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Drops the ad and the listener; pending results are not delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        content = null;
    }
}
