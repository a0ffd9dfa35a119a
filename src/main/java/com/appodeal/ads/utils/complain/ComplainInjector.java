/*
 * After a delay of 1000 ms posted through AdUtils, it reads the platform's ActivityThread by
 * reflection and walks its activity records. Each record whose activity class name is in
 * CacheUtils.activityNames and which is not paused gets a new ComplainLayout for ad type 3, bound
 * to the given report and added on top of that activity's content view. Exceptions from the
 * scheduling or from the delayed work are logged, not thrown.
 */
package com.appodeal.ads.utils.complain;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.CacheUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class ComplainInjector {

    /**
     * The constructor does all the work and the instance keeps no state, so creating one is what
     * schedules the injection.
     */
    public ComplainInjector(final ComplainReport complainReport) {
        try {
            // The work runs once, 1000 ms later, so only activity records that exist at that
            // moment are scanned.
            AdUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Get the activity thread class
                        Class activityThreadClass = Class.forName("android.app.ActivityThread");
                        if (activityThreadClass == null) {
                            return;
                        }
                        // Get the current activity thread
                        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                        if (activityThread == null) {
                            return;
                        }
                        // Get the field that contains all the activities
                        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                        if (activitiesField == null) {
                            return;
                        }
                        // mActivities is not public, so it must be made accessible first; without
                        // this, get throws IllegalAccessException, which is caught below and
                        // logged.
                        activitiesField.setAccessible(true);
                        // Access the field
                        Map activities = (Map) activitiesField.get(activityThread);
                        // An empty map means there are no activity records, so there is nothing to
                        // inject into.
                        if (activities == null || activities.isEmpty()) {
                            return;
                        }
                        // Activity record class
                        Class activityRecordClass;
                        // The activity record
                        Object activityRecord;
                        // For each activity record
                        for (Object o : activities.values()) {
                            // Get the activity record class
                            activityRecordClass = o.getClass();
                            if (activityRecordClass == null) {
                                continue;
                            }
                            // Get the ActivityInfo Field
                            Field activityInfoField = activityRecordClass.getDeclaredField("activityInfo");
                            if (activityInfoField == null) {
                                continue;
                            }
                            // The record's fields are also not public, so each one read below is
                            // made accessible before use.
                            activityInfoField.setAccessible(true);
                            activityRecord = o;
                            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(activityRecord);
                            // Records whose activity class name is not in CacheUtils.activityNames
                            // are skipped, so only those activities get the tab.
                            if (activityInfo == null || !CacheUtils.activityNames.contains(activityInfo.name)) {
                                continue;
                            }
                            // Get the paused field
                            Field pausedField = activityRecordClass.getDeclaredField("paused");
                            if (pausedField == null) {
                                continue;
                            }
                            pausedField.setAccessible(true);
                            // Records marked paused are skipped, so only activities not paused at
                            // this moment are used.
                            if (pausedField.getBoolean(activityRecord)) {
                                continue;
                            }
                            // Get the activity field
                            Field activityField = activityRecordClass.getDeclaredField("activity");
                            activityField.setAccessible(true);
                            // Get the activity
                            Activity activity = (Activity) activityField.get(activityRecord);

                            // android.R.id.content is the frame that holds the activity's own
                            // content, so the tab is added over whatever that activity shows.
                            ViewGroup container = activity.findViewById(android.R.id.content);

                            // The content container is passed as both anchor and container, and ad
                            // type 3 selects the 30 dp size and the landscape tab rules in
                            // ComplainLayout.updateLayout.
                            ComplainLayout complainLayout = new ComplainLayout(activity, container, complainReport, 3, container);
                            container.addView(complainLayout);
                            // bringToFront moves the new tab to the top of the container's drawing
                            // order.
                            complainLayout.bringToFront();
                        }
                    } catch (Exception e) {
                        // A failed lookup, for example NoSuchFieldException when a field name
                        // differs on this platform version, ends the whole scan here, including
                        // records not yet visited.
                        Log.log(e);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            Log.log(e);
        }
    }
}
