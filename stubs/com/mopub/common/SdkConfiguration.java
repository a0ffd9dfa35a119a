/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common;

import android.support.annotation.NonNull;

/**
 * Settings of one SDK initialization: the ad unit id it starts with.
 */
public class SdkConfiguration {

    final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {

        private final String mAdUnitId;

        public Builder(@NonNull String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(mAdUnitId);
        }
    }
}
