/* Stand-in for the Chartboost SDK (com.chartboost.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    public enum Level {
        NONE,
        ALL
    }
}
