/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.app.Activity;

/**
 * Video player screen of rich-media ads; the adapter's activity check looks it up by name.
 */
public class MraidVideoPlayerActivity extends Activity {
}
