/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(1),
    MISSING_AD_UNIT_ID(2),
    EXPIRED(3),
    INTERNAL_ERROR(4),
    VIDEO_NOT_AVAILABLE(5);

    private final int mIntCode;

    MoPubErrorCode(int intCode) {
        mIntCode = intCode;
    }

    public int getIntCode() {
        return mIntCode;
    }
}
