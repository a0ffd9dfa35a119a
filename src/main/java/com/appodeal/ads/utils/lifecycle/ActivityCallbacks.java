package com.appodeal.ads.utils.lifecycle;

import android.app.Application;

/**
 * Lifecycle callbacks of the activities of one ActivityType.
 */
public interface ActivityCallbacks extends Application.ActivityLifecycleCallbacks {
}
