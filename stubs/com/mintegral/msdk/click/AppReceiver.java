/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.click;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The SDK's receiver; here only its name is checked in the manifest. It ignores what it receives.
 */
public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
