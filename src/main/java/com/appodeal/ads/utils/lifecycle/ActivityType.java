/*
 * Routes Application activity lifecycle events to callbacks registered per activity kind.
 * addCallbacks stores a callback in its constant's set and then calls register, which installs a
 * single Application listener only once, guarded by the static registered flag. For each event,
 * that listener gathers the callbacks of every constant whose matches accepts the activity and
 * forwards the event to each with the same arguments. Appodeal.context must already hold a context
 * whose application context is an Application. Until then registration is skipped and retried on
 * later addCallbacks calls, while the stored callbacks wait in their sets.
 */
package com.appodeal.ads.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.CacheUtils;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A kind of activity whose lifecycle events can be heard. NotAd is every activity that is not one
 * of the networks' ad activities (CacheUtils.activityNames), i.e. the app's own. The first
 * addCallbacks registers one listener on the Application (from Appodeal.context), which hands each
 * event to the callbacks of the matching type.
 */
public enum ActivityType {
    NotAd;

    /**
     * A set, so adding the same callback twice still gives it each event only once; copy-on-write
     * lets event delivery read it while another thread adds.
     */
    private final Set<ActivityCallbacks> callbacks = new CopyOnWriteArraySet<>();

    /**
     * Shared by all constants, so one Application listener serves every type; it is read and
     * written only in the synchronized register.
     */
    private static boolean registered = false;

    public void addCallbacks(ActivityCallbacks activityCallbacks) {
        callbacks.add(activityCallbacks);
        register();
    }

    private boolean matches(Activity activity) {
        // Compares the exact class name, so an activity listed in CacheUtils.activityNames does
        // not match NotAd and gets none of its callbacks.
        return !CacheUtils.activityNames.contains(activity.getClass().getName());
    }

    private static List<ActivityCallbacks> callbacksFor(Activity activity) {
        // Rebuilt on each event, so callbacks added in between are reached from the next event on.
        List<ActivityCallbacks> result = new ArrayList<>();
        for (ActivityType type : values()) {
            if (type.matches(activity)) {
                result.addAll(type.callbacks);
            }
        }
        return result;
    }

    private static synchronized void register() {
        if (registered) {
            return;
        }
        Context context = Appodeal.context;
        Application application = context != null && context.getApplicationContext() instanceof Application
                ? (Application) context.getApplicationContext() : null;
        if (application == null) {
            // Tried again on the next addCallbacks.
            Log.log("SDK", "Error", "no application to hear activity events from");
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (ActivityCallbacks callback : callbacksFor(activity)) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (ActivityCallbacks callback : callbacksFor(activity)) {
                    callback.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (ActivityCallbacks callback : callbacksFor(activity)) {
                    callback.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (ActivityCallbacks callback : callbacksFor(activity)) {
                    callback.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (ActivityCallbacks callback : callbacksFor(activity)) {
                    callback.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (ActivityCallbacks callback : callbacksFor(activity)) {
                    callback.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ActivityCallbacks callback : callbacksFor(activity)) {
                    callback.onActivityDestroyed(activity);
                }
            }
        });
    }
}
