/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

/**
 * The SDK version, read by reflection before the SDK is configured.
 */
class h {
    static String a = "3.3.11";
}
