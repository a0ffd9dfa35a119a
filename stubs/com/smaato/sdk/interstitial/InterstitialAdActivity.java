/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.interstitial;

import android.app.Activity;

/**
 * An SDK activity; here only its name is checked in the manifest.
 */
public class InterstitialAdActivity extends Activity {
}
