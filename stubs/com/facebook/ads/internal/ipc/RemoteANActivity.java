/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads.internal.ipc;

import android.app.Activity;

/**
 * The SDK's activity for ads shown in its own process, named in the adapter's activity checks.
 */
public class RemoteANActivity extends Activity {
}
