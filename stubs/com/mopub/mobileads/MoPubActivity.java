/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.app.Activity;

/**
 * Full-screen ad screen; the adapter's activity check looks it up by name.
 */
public class MoPubActivity extends Activity {
}
