/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads.formats;

/**
 * Named in the adapter's required-class check.
 */
public class NativeAppInstallAdView {
}
