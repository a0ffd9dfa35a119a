/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.ads;

/**
 * Named in the adapter's required-class check.
 */
public class InMobiBanner {
}
