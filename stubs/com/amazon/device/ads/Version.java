/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

/**
 * The SDK's version, in a private field that callers read by reflection.
 */
final class Version {
    private static String buildVersion = "1.0.0-standin";

    private Version() {
    }
}
