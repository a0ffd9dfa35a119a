/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.common;

import android.app.Activity;

/**
 * The SDK's full-screen activity; here only its name is checked in the manifest.
 */
public class MyTargetActivity extends Activity {
}
