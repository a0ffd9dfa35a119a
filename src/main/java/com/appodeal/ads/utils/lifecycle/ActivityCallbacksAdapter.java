/*
 * Gives classes implementing ActivityCallbacks an empty body for all seven lifecycle events, so a
 * subclass handed to ActivityType.addCallbacks overrides only the events it reacts to and does
 * nothing for the rest.
 */
package com.appodeal.ads.utils.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * ActivityCallbacks that do nothing; override the events needed.
 */
public class ActivityCallbacksAdapter implements ActivityCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
