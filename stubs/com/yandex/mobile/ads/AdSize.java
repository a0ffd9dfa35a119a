/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

/**
 * Sizes of a banner view.
 */
public enum AdSize {
    BANNER_320x50,
    BANNER_300x250
}
