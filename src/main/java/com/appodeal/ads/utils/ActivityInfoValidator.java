/*
 * Runs a list of checks against the manifest entry of one named activity of the app. A Builder
 * collects the activity name and the non-null checks. validate looks up the ActivityInfo with its
 * meta-data through the package manager and passes it, with the context, to each check in the
 * order they were added. If the activity is not found, the lookup error is logged and no check
 * runs. The one check defined here logs an IllegalStateException without throwing it.
 */
package com.appodeal.ads.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appodeal.ads.AdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityInfoValidator {

    private final String activityName;
    private final List<ActivityCheck> checks;

    private ActivityInfoValidator(String activityName, List<ActivityCheck> checks) {
        this.activityName = activityName;
        this.checks = checks;
    }

    public String getActivityName() {
        return activityName;
    }

    public void validate(Context context) {
        ActivityInfo info = null;
        try {
            // The component is built in the context's own package, so activityName is taken as a
            // full class name of an activity in this app.
            ComponentName name = new ComponentName(context, activityName);
            info = context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.log(e);
        }
        if (info != null) {
            for (ActivityCheck check : checks) {
                check.check(context, info);
            }
        }
    }

    /**
     * Maps each validator to its activity name in array order. An empty array gives an empty
     * array.
     */
    public static String[] getActivityNames(ActivityInfoValidator[] checks) {
        String[] checkNames = new String[checks.length];
        for (int i = 0; i < checkNames.length; i++) {
            checkNames[i] = checks[i].getActivityName();
        }
        return checkNames;
    }

    public interface ActivityCheck {
        void check(Context context, ActivityInfo info);
    }

    /**
     * Reports activities whose theme is translucent, floating or swipe-to-dismiss,
     * since only fullscreen activities can request an orientation.
     */
    public static class FullscreenOrientationCheck implements ActivityCheck {

        @Override
        public void check(Context context, ActivityInfo info) {
            // Both the app's target SDK must be 27 or higher and the device must run API 26 or
            // higher, otherwise the check does nothing.
            if (context.getApplicationInfo().targetSdkVersion >= 27 && Build.VERSION.SDK_INT >= 26 && isTransparentTheme(context, info.theme)) {
                String message = String.format(Locale.ENGLISH,
                        "Attention! Only fullscreen activities can request orientation: %s",
                        info.name);
                Log.log(new IllegalStateException(message));
            }
        }

        private static boolean isTransparentTheme(Context context, int theme) {
            boolean isTransparent = AdUtils.getThemeBoolean(context, theme, android.R.attr.windowIsTranslucent);
            boolean isFloating = AdUtils.getThemeBoolean(context, theme, android.R.attr.windowIsFloating);
            boolean isSwipeToDismiss = false;
            // windowSwipeToDismiss exists only from API 20 (KITKAT_WATCH), so below that it stays
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // Swipe-to-dismiss counts only when the theme does not set windowIsTranslucent at
                // all. When that attribute is present, its own value already decided isTransparent
                // above.
                isSwipeToDismiss = !AdUtils.hasThemeAttribute(context, theme, android.R.attr.windowIsTranslucent)
                        && AdUtils.getThemeBoolean(context, theme, android.R.attr.windowSwipeToDismiss);
            }
            return isTransparent || isFloating || isSwipeToDismiss;
        }
    }

    public static class Builder {
        private String activityName;
        /**
         * build hands this same list to the validator without copying it, so checks added after
         * build also run in that validator.
         */
        private List<ActivityCheck> checks = new ArrayList<>();

        public Builder(String activityName) {
            this.activityName = activityName;
        }

        public Builder addCheck(ActivityCheck check) {
            if (check != null) {
                checks.add(check);
            }
            return this;
        }

        public ActivityInfoValidator build() {
            return new ActivityInfoValidator(activityName, checks);
        }
    }
}
