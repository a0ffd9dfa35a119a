/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.app.Activity;

/**
 * The SDK's full-screen activity, named in the adapter's activity checks.
 */
public class AudienceNetworkActivity extends Activity {
}
