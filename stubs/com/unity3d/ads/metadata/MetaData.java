/* Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services), for builds and tests without the real SDK: only the members this project calls. */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed to the SDK: set() keeps them, commit() makes them the SDK's.
 */
public class MetaData {
    /** The values committed in this process, by key. */
    public static final Map<String, Object> committed = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        committed.putAll(values);
    }
}
