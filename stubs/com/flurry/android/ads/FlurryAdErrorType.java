/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android.ads;

/**
 * The step of an ad that failed.
 */
public enum FlurryAdErrorType {
    FETCH,
    RENDER
}
