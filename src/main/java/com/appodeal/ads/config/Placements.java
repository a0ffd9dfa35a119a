package com.appodeal.ads.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's placements by name, from the init config's "placements" array. A name the config
 * does not list gets the default placement: the one named "default", or an empty one (id -1, no
 * rules, no reward).
 */
public class Placements {

    static final String DEFAULT_NAME = "default";

    private static final Placement EMPTY = new Placement(new JSONObject());
    private static volatile Map<String, Placement> placements = new HashMap<>();

    @NonNull
    public static Placement getDefault() {
        Placement placement = placements.get(DEFAULT_NAME);
        return placement != null ? placement : EMPTY;
    }

    @NonNull
    public static Placement get(@Nullable String name) {
        Placement placement = name != null ? placements.get(name) : null;
        return placement != null ? placement : getDefault();
    }

    /**
     * Replaces all placements with those of the config. Without "placements" none is left, and
     * every name gets the default.
     */
    public static void update(@Nullable JSONObject config) {
        Map<String, Placement> result = new HashMap<>();
        JSONArray array = config != null ? config.optJSONArray("placements") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                Placement placement = new Placement(item);
                result.put(placement.getName(), placement);
            }
        }
        placements = result;
    }
}
