package com.appodeal.ads;

/**
 * Ad type groupings.
 */
public final class AdType {

    /**
     * Whether a full-screen ad rewards the user; passed to the ad activities as the "type" extra.
     */
    public enum AdTypeKind {
        NON_REWARDED, REWARDED
    }

    private AdType() {
    }
}
