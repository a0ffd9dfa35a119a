/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50,
    MEDIUM_RECTANGLE_300x250
}
