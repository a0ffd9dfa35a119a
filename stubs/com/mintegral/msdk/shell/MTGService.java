/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.shell;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's service; here only its name is checked in the manifest. It allows no binding.
 */
public class MTGService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
