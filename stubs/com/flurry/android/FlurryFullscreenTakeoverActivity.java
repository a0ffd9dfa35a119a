/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android;

import android.app.Activity;

/**
 * The SDK's full-screen activity, named in the adapter's activity checks.
 */
public class FlurryFullscreenTakeoverActivity extends Activity {
}
