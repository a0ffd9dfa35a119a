/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and tests
 * without the real SDK: only the members this project calls. */
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * The SDK's full-screen activity, named in the adapter's activity checks.
 */
public class AdActivity extends Activity {
}
