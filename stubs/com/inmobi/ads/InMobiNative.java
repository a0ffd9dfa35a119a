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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native ad of one placement. It reports through its listener on the main looper. With no ad
 * server behind the stand-in, the custom content of a loaded ad is the creative a test set for
 * its placement in creatives ("title", "description", "cta", "icon" and "screenshots" as
 * {"url"}, "landingURL", "rating", "isVideo"), plus the extras sent and the placement id; without
 * a title and description there, they are made from the placement id.
 */
public final class InMobiNative {
    /**
     * Creatives by placement id, set by tests.
     */
    public static final Map<Long, JSONObject> creatives = new ConcurrentHashMap<>();
    /**
     * Set by tests: loaded ads carry no custom content, as those of a placement without any.
     */
    public static boolean noCustomContent;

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
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.check(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (status != null) {
                    listener.onAdLoadFailed(InMobiNative.this, status);
                } else {
                    try {
                        JSONObject creative = creatives.get(placementId);
                        content = creative != null ? new JSONObject(creative.toString()) : new JSONObject();
                        for (Map.Entry<String, String> extra : extras.entrySet()) {
                            content.put(extra.getKey(), extra.getValue());
                        }
                        content.put("placement_id", placementId);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.onAdLoadSucceeded(InMobiNative.this);
                }
            }
        });
    }

    /**
     * Null until an ad is loaded, and with noCustomContent.
     */
    @Nullable
    public JSONObject getCustomAdContent() {
        return noCustomContent ? null : content;
    }

    @Nullable
    public String getAdTitle() {
        return content != null ? content.optString("title", "Placement " + placementId) : null;
    }

    @Nullable
    public String getAdDescription() {
        return content != null ? content.optString("description", "Native ad of placement " + placementId) : null;
    }

    @Nullable
    public String getAdCtaText() {
        return content != null ? content.optString("cta", null) : null;
    }

    @Nullable
    public String getAdIconUrl() {
        JSONObject icon = content != null ? content.optJSONObject("icon") : null;
        return icon != null ? icon.optString("url", null) : null;
    }

    @Nullable
    public String getAdLandingPageUrl() {
        return content != null ? content.optString("landingURL", null) : null;
    }

    /**
     * 0 means no rating.
     */
    public float getAdRating() {
        return content != null ? (float) content.optDouble("rating", 0) : 0;
    }

    /**
     * Reports a click on a loaded ad through the listener. The landing page is not opened.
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
