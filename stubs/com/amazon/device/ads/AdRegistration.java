/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

/**
 * Process-wide setup of the SDK: the app key that every ad load needs, test ads and logging.
 */
public final class AdRegistration {

    /**
     * Set by a test to make every ad load of this SDK report no fill.
     */
    public static boolean noFill;

    static String appKey;
    static boolean testing;
    private static boolean logging;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
