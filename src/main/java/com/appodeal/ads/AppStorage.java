package com.appodeal.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (the cached init answer, statistics), in the shared preferences
 * "appodeal" of Appodeal.context.
 */
public class AppStorage {
    private static final AppStorage instance = new AppStorage();

    public static AppStorage getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return Appodeal.context.getSharedPreferences("appodeal", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
