/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.interstitial.view;

import android.app.Activity;

/**
 * An SDK activity; here only its name is checked in the manifest.
 */
public class MTGInterstitialActivity extends Activity {
}
