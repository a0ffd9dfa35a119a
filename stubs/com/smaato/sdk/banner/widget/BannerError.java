/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.banner.widget;

/**
 * Why a banner load failed.
 */
public enum BannerError {
    NO_AD_AVAILABLE,
    INVALID_REQUEST
}
