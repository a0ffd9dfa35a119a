package com.appodeal.ads.utils.callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A frequency cap for one ad, from its config's "freq" object:
 * <ul>
 * <li>"shows": how many times it may be shown within the period (0 or absent: no limit);</li>
 * <li>"clicks": how many clicks within the period stop further shows (0 or absent: no limit);</li>
 * <li>"period": the period in seconds (absent: one day).</li>
 * </ul>
 * Shows and clicks are counted per key (e.g. the advertised package) and kept across runs.
 */
public class FrequencyCap {
    private static final String PREFERENCES = "appodeal_frequency";

    private final Context context;
    private final String key;
    private final int maxShows;
    private final int maxClicks;
    private final long periodMs;

    public FrequencyCap(Activity activity, @Nullable JSONObject freq, @Nullable String key) {
        context = activity.getApplicationContext();
        this.key = key != null ? key : "";
        maxShows = freq != null ? freq.optInt("shows", 0) : 0;
        maxClicks = freq != null ? freq.optInt("clicks", 0) : 0;
        periodMs = (freq != null ? freq.optLong("period", 24 * 60 * 60) : 24 * 60 * 60) * 1000L;
    }

    /**
     * True while neither limit is reached within the period.
     */
    public boolean canShow(Activity activity) {
        return (maxShows <= 0 || count("shows") < maxShows)
                && (maxClicks <= 0 || count("clicks") < maxClicks);
    }

    public void onShown(Context context) {
        record("shows");
    }

    public void onClick(Context context) {
        record("clicks");
    }

    private synchronized int count(String event) {
        return recent(event).length();
    }

    private synchronized void record(String event) {
        JSONArray times = recent(event);
        times.put(System.currentTimeMillis());
        getPreferences().edit().putString(key + "_" + event, times.toString()).apply();
    }

    /**
     * The times of the event within the period, oldest first.
     */
    @NonNull
    private JSONArray recent(String event) {
        JSONArray recent = new JSONArray();
        try {
            JSONArray times = new JSONArray(getPreferences().getString(key + "_" + event, "[]"));
            long since = System.currentTimeMillis() - periodMs;
            for (int i = 0; i < times.length(); i++) {
                if (times.getLong(i) > since) {
                    recent.put(times.getLong(i));
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
        return recent;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
