/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.common.metaData;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * An SDK service; here only its name is checked in the manifest. It allows no binding.
 */
public class PeriodicJobService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
