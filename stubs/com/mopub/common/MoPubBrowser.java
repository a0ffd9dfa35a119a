/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common;

import android.app.Activity;

/**
 * In-app browser screen; the adapter's activity check looks it up by name.
 */
public class MoPubBrowser extends Activity {
}
