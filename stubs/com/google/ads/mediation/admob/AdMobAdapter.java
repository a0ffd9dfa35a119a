/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.ads.mediation.admob;

/**
 * Key of the extras bundle that the AdMob mediation adapter reads.
 */
public class AdMobAdapter {
}
