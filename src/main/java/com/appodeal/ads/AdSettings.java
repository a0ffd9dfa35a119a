package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.config.Placements;

import org.json.JSONObject;

/**
 * SDK-wide settings: some set by the app, some by the init answer.
 */
public class AdSettings {

    /**
     * The API host; null means AdItemListBuilder.getApiHost().
     */
    @Nullable
    public static volatile String host = null;

    /**
     * Networks are asked for test ads.
     */
    public static volatile boolean testMode = false;

    /**
     * Banners are shown in a window over the activity instead of inside its content view.
     */
    public static volatile boolean useWindowOverlay = false;

    /**
     * Video ads play muted while the ringer is silent.
     */
    public static volatile boolean muteIfRingerSilent = false;

    /**
     * Music volume saved while a video plays muted, restored after it; -1 when none is saved.
     */
    public static volatile int savedMusicVolume = -1;

    /**
     * Ad types are initialized one after another rather than all at once (from the init answer).
     */
    static volatile boolean initializeWithQueue = false;

    /**
     * Reads the init answer's "test" (test mode) and "blocked" (the app shows no ads); an absent
     * key keeps the current value.
     */
    public static void parseConfig(JSONObject config) {
        Placements.update(config);
        if (config.has("test")) {
            testMode = config.optBoolean("test");
        }
        if (config.has("blocked")) {
            AppodealSettingsHolder.getInstance().getSettings().setBlocked(config.optBoolean("blocked"));
        }
    }

    /**
     * Reads the init answer's "extra" object: "use_window_overlay" and "mute_if_ringer_silent";
     * an absent key keeps the current value.
     */
    public static void parseExtraConfig(JSONObject config) {
        JSONObject extra = config.optJSONObject("extra");
        if (extra == null) {
            return;
        }
        if (extra.has("use_window_overlay")) {
            useWindowOverlay = extra.optBoolean("use_window_overlay");
        }
        if (extra.has("mute_if_ringer_silent")) {
            muteIfRingerSilent = extra.optBoolean("mute_if_ringer_silent");
        }
    }

    public static void setInitializeWithQueue(boolean initializeWithQueue) {
        AdSettings.initializeWithQueue = initializeWithQueue;
    }
}
