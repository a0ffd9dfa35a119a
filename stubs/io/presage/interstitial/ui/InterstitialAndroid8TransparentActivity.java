/* Stand-in for the Ogury Presage SDK (io.presage), for builds and tests without the real SDK: only the members this project calls. */
package io.presage.interstitial.ui;

import android.app.Activity;

/**
 * An SDK activity; here only its name is checked in the manifest.
 */
public class InterstitialAndroid8TransparentActivity extends Activity {
}
