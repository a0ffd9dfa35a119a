/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.rendering;

import android.app.Activity;

/**
 * The SDK's full-screen activity, named in the adapter's activity checks.
 */
public class InMobiAdActivity extends Activity {
}
