/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.support.annotation.NonNull;

import com.mopub.network.AdResponse;

/**
 * Loaded rewarded rich-media (playable) ad of one ad unit;
 * mRewardedMraidInterstitial is read by reflection.
 */
public class MoPubRewardedPlayable {

    private final ResponseBodyInterstitial mRewardedMraidInterstitial;

    MoPubRewardedPlayable(@NonNull AdResponse response) {
        mRewardedMraidInterstitial = new ResponseBodyInterstitial(response);
    }
}
