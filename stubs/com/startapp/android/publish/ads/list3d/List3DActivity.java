/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.list3d;

import android.app.Activity;

/**
 * An SDK activity; here only its name is checked in the manifest.
 */
public class List3DActivity extends Activity {
}
