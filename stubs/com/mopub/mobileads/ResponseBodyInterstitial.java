/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.support.annotation.NonNull;

import com.mopub.common.AdReport;
import com.mopub.network.AdResponse;

/**
 * Full-screen ad made from a response; mAdReport is read by reflection.
 */
public class ResponseBodyInterstitial {

    private final AdReport mAdReport;

    ResponseBodyInterstitial(@NonNull AdResponse response) {
        mAdReport = new AdReport(response);
    }
}
