/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.banner.ad;

/**
 * How often a banner view loads by itself; DISABLED: only when asked.
 */
public enum AutoReloadInterval {
    DISABLED
}
