/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Full-screen ad of one ad unit. Its ad is requested by the view mInterstitialView, which
 * MoPubNetwork reads by reflection.
 */
public class MoPubInterstitial {

    private final MoPubView mInterstitialView;

    public MoPubInterstitial(@NonNull Activity activity, String adUnitId) {
        mInterstitialView = new MoPubView(activity);
        mInterstitialView.setAdUnitId(adUnitId);
    }
}
