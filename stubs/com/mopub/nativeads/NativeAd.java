/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.network.AdResponse;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Loaded native ad; its tracker sets are read by reflection. With no ad server behind the
 * stand-in, its assets are the creative a test set for its ad unit in MoPubNative.creatives.
 */
public class NativeAd {

    private final JSONObject mCreative;
    private final Set<String> mImpressionTrackers;
    private final Set<String> mClickTrackers = new HashSet<>();

    NativeAd(@NonNull JSONObject creative, @NonNull AdResponse response) {
        mCreative = creative;
        mImpressionTrackers = new HashSet<>(response.getImpressionTrackingUrls());
        if (response.getClickTrackingUrl() != null) {
            mClickTrackers.add(response.getClickTrackingUrl());
        }
    }

    public String getTitle() {
        return mCreative.optString("title", null);
    }

    public String getText() {
        return mCreative.optString("text", null);
    }

    @Nullable
    public String getCallToAction() {
        return mCreative.optString("cta", null);
    }

    @Nullable
    public String getMainImageUrl() {
        return mCreative.optString("image", null);
    }

    @Nullable
    public String getIconImageUrl() {
        return mCreative.optString("icon", null);
    }

    @Nullable
    public String getClickDestinationUrl() {
        return mCreative.optString("click", null);
    }
}
