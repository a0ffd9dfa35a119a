/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.network.AdResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * Loaded native ad; its tracker sets are read by reflection. With no ad server behind the
 * stand-in, its title and text name its ad unit, and it has no call to action, images or landing
 * page.
 */
public class NativeAd {

    private final String mAdUnitId;
    private final Set<String> mImpressionTrackers;
    private final Set<String> mClickTrackers = new HashSet<>();

    NativeAd(@NonNull String adUnitId, @NonNull AdResponse response) {
        mAdUnitId = adUnitId;
        mImpressionTrackers = new HashSet<>(response.getImpressionTrackingUrls());
        if (response.getClickTrackingUrl() != null) {
            mClickTrackers.add(response.getClickTrackingUrl());
        }
    }

    public String getTitle() {
        return "Ad unit " + mAdUnitId;
    }

    public String getText() {
        return "Native ad of ad unit " + mAdUnitId;
    }

    @Nullable
    public String getCallToAction() {
        return null;
    }

    @Nullable
    public String getMainImageUrl() {
        return null;
    }

    @Nullable
    public String getIconImageUrl() {
        return null;
    }

    @Nullable
    public String getClickDestinationUrl() {
        return null;
    }
}
