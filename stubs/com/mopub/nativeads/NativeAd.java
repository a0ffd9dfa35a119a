/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.nativeads;

import android.support.annotation.NonNull;

import com.mopub.network.AdResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * Loaded native ad; its tracker sets are read by reflection.
 */
public class NativeAd {

    private final Set<String> mImpressionTrackers;
    private final Set<String> mClickTrackers = new HashSet<>();

    NativeAd(@NonNull AdResponse response) {
        mImpressionTrackers = new HashSet<>(response.getImpressionTrackingUrls());
        if (response.getClickTrackingUrl() != null) {
            mClickTrackers.add(response.getClickTrackingUrl());
        }
    }
}
