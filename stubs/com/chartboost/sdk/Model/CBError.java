/* Stand-in for the Chartboost SDK (com.chartboost.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.chartboost.sdk.Model;

public final class CBError {
    /**
     * Why a cache or show failed.
     */
    public enum CBImpressionError {
        SESSION_NOT_STARTED,
        NO_AD_FOUND,
        NO_HOST_ACTIVITY
    }
}
