/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.network.AdResponse;

/**
 * Requests the ads of one view and keeps the last response (mAdResponse is read by reflection).
 */
class AdViewController {

    private String mAdUnitId;
    private AdResponse mAdResponse;
    private long mLoadedAt;

    void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Requests an ad for the ad unit. Returns the error, or null when mAdResponse holds the new ad.
     */
    MoPubErrorCode loadAd() {
        mAdResponse = null;
        if (TextUtils.isEmpty(mAdUnitId)) {
            return MoPubErrorCode.MISSING_AD_UNIT_ID;
        }
        if (MoPub.noFill) {
            return MoPubErrorCode.NO_FILL;
        }
        mAdResponse = new AdResponse(mAdUnitId);
        mLoadedAt = SystemClock.elapsedRealtime();
        return null;
    }

    AdResponse getAdResponse() {
        return mAdResponse;
    }

    boolean isExpired(long lifetimeMs) {
        return mAdResponse != null && SystemClock.elapsedRealtime() - mLoadedAt >= lifetimeMs;
    }

    void clear() {
        mAdResponse = null;
    }
}
