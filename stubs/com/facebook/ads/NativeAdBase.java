/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.api.NativeAdImageApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * A native ad whose assets come from the bid payload: "advertiser_name", "body",
 * "call_to_action", "icon", "cover", "rating" and "video"; a load without a bid has the creative a
 * test set for its placement in creatives. Registered views report clicks, and registering logs
 * the impression.
 */
public abstract class NativeAdBase implements Ad {
    /**
     * Creatives by placement id, set by tests.
     */
    public static final Map<String, JSONObject> creatives = new ConcurrentHashMap<>();

    private final String placementId;
    private NativeAdListener listener;
    private JSONObject creative;
    private final List<View> registeredViews = new ArrayList<>();
    private final BidPayload.Loader loader = new BidPayload.Loader() {
        @Override
        public AdListener onLoad(JSONObject loaded) {
            creative = loaded;
            return listener;
        }
    };

    /**
     * The context argument is ignored in this stub, which keeps only the placement id, whereas the
     * real SDK uses the context to request and render the ad.
     */
    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        BidPayload.load(this, placementId, loader);
    }

    public void loadAdFromBid(String bidPayload) {
        BidPayload.load(this, placementId, bidPayload, loader);
    }

    private String asset(String name) {
        return creative != null ? creative.optString(name, null) : null;
    }

    public Image getAdIcon() {
        return asset("icon") != null ? new Image(asset("icon")) : null;
    }

    public Image getAdCoverImage() {
        return asset("cover") != null ? new Image(asset("cover")) : null;
    }

    public String getAdvertiserName() {
        return asset("advertiser_name");
    }

    public String getAdBodyText() {
        return asset("body");
    }

    public String getAdCallToAction() {
        return asset("call_to_action");
    }

    public Rating getAdStarRating() {
        return creative != null && creative.has("rating") ? new Rating(creative.optDouble("rating")) : null;
    }

    boolean isVideo() {
        return creative != null && creative.optBoolean("video");
    }

    void registerViews(List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
            registeredViews.add(view);
        }
        // The impression is logged here as soon as the views are registered, and only if a
        // listener was set before, unlike the real SDK, which logs it once the ad is actually
        // visible on screen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        creative = null;
        listener = null;
    }

    public static class Image {
        private final NativeAdImageApi mNativeAdImageApi;

        Image(final String url) {
            mNativeAdImageApi = new NativeAdImageApi() {
                @Override
                public String getUrl() {
                    return url;
                }
            };
        }

        public String getUrl() {
            return mNativeAdImageApi.getUrl();
        }
    }

    public static class Rating {
        private final double value;

        Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
