package com.appodeal.ads.config;

import android.support.annotation.Nullable;

/**
 * Holds the app key the SDK was started with and the settings the server sent.
 */
public class AppodealSettingsHolder {

    private static final AppodealSettingsHolder instance = new AppodealSettingsHolder();

    private final Settings settings = new Settings();
    @Nullable
    private volatile String appKey;

    public static AppodealSettingsHolder getInstance() {
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    @Nullable
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(@Nullable String appKey) {
        this.appKey = appKey;
    }

    /**
     * Server settings. A blocked app shows no ads.
     */
    public static class Settings {
        private volatile boolean blocked;

        public boolean isBlocked() {
            return blocked;
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }
    }
}
