/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

import android.app.Activity;

/**
 * The SDK's full-screen activity, named in the adapter's activity checks.
 */
public class AdActivity extends Activity {
}
