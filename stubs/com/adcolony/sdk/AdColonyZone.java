/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

/**
 * The zone of a request that was not filled.
 */
public class AdColonyZone {
    AdColonyZone() {
    }
}
