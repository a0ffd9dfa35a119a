/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * A loaded native ad. With no ad server behind the stand-in, its assets are the creative a test
 * set for its ad unit in creatives ("headline", "body", "callToAction", "icon" and "image" as
 * URLs); without one, its headline and body are made from the ad unit id, and it has no call to
 * action or images. A click made through performClick is reported to the loader's ad listener.
 */
public class UnifiedNativeAd extends NativeAd {
    /**
     * Creatives by ad unit id, set by tests.
     */
    public static final Map<String, JSONObject> creatives = new ConcurrentHashMap<>();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String adUnitId;
    private final JSONObject creative;
    private AdListener listener;

    public UnifiedNativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        creative = creatives.containsKey(adUnitId) ? creatives.get(adUnitId) : new JSONObject();
    }

    public String getHeadline() {
        return creative.optString("headline", "Ad unit " + adUnitId);
    }

    public String getBody() {
        return creative.optString("body", "Native ad of ad unit " + adUnitId);
    }

    public String getCallToAction() {
        return creative.optString("callToAction", null);
    }

    public NativeAd.Image getIcon() {
        return image("icon");
    }

    public List<NativeAd.Image> getImages() {
        List<NativeAd.Image> images = new ArrayList<>();
        if (image("image") != null) {
            images.add(image("image"));
        }
        return images;
    }

    private NativeAd.Image image(String name) {
        final String url = creative.optString(name, null);
        return url == null ? null : new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return Uri.parse(url);
            }
        };
    }

    public void performClick(Bundle clickData) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void destroy() {
        listener = null;
    }
}
