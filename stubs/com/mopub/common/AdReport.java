/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common;

import android.support.annotation.NonNull;

import com.mopub.network.AdResponse;

/**
 * Report of a loaded full-screen ad; mAdResponse is read by reflection.
 */
public class AdReport {

    private final AdResponse mAdResponse;

    public AdReport(@NonNull AdResponse adResponse) {
        mAdResponse = adResponse;
    }
}
