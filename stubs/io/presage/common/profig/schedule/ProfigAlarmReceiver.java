/* Stand-in for the Ogury Presage SDK (io.presage), for builds and tests without the real SDK: only the members this project calls. */
package io.presage.common.profig.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The SDK's scheduled work; here only its name is looked up (required-class check).
 */
public class ProfigAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
