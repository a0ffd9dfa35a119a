/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.app.Activity;

/**
 * An SDK activity; here only its name is checked in the manifest.
 */
public class AdActivity extends Activity {
}
