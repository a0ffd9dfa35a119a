/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.support.annotation.NonNull;

import com.mopub.network.AdResponse;

/**
 * Loaded rewarded video ad of one ad unit;
 * mRewardedVastVideoInterstitial is read by reflection.
 */
public class MoPubRewardedVideo {

    private final ResponseBodyInterstitial mRewardedVastVideoInterstitial;

    MoPubRewardedVideo(@NonNull AdResponse response) {
        mRewardedVastVideoInterstitial = new ResponseBodyInterstitial(response);
    }
}
