/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.rewarded;

/**
 * Why a rewarded load failed.
 */
public enum RewardedError {
    NO_AD_AVAILABLE,
    INVALID_REQUEST
}
