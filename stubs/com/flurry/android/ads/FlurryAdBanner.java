/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android.ads;

/**
 * Named in the adapter's required-class check.
 */
public class FlurryAdBanner {
}
