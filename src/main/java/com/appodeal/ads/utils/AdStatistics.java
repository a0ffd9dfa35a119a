/*
 * Counts ad events of six kinds in memory and in shared preferences, and tells registered
 * listeners about impressions. track turns the ad type into a string through AdTypeConverter and
 * uses it as the counter key. It takes the ad object's network name as a sub-key. Each event bumps
 * that key's counter, a root counter above it, and a per-event JSON object kept in preferences.
 * The query methods read the in-memory counters, while getSavedJson reads the saved JSON back. The
 * in-memory state lives in one instance, created on the first getInstance call.
 */
package com.appodeal.ads.utils;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdTypeConverter;
import com.appodeal.ads.AppStorage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatistics {

    public enum StatType {
        Impression,
        Click,
        Finish,
        FailedToLoad,
        InternalError,
        Expired
    }

    /**
     * Package-visible so tests can set or clear it; when it is null, getInstance builds a new
     * instance.
     */
    @VisibleForTesting
    static AdStatistics instance;
    /**
     * Keyed by the string AdTypeConverter returns, not by the network name; each counter has
     * totalCounter as its parent.
     */
    private final Map<String, StatsCounter> networkCounters = new HashMap<>();
    /**
     * Has no parent, so every increment of any keyed counter also lands here; this gives the
     * totals returned by getCount.
     */
    private final StatsCounter totalCounter = new StatsCounter(null);
    /**
     * Holds one listener per key, so adding a second listener under the same key replaces the
     * first.
     */
    private final Map<String, ImpressionListener> listeners = new HashMap<>();

    private AdStatistics() {}

    public static AdStatistics getInstance() {
        return instance == null ? (instance = new AdStatistics()) : instance;
    }

    /**
     * Track known stat event, every event will increase corresponding counters.
     *
     * @param adType ad type value
     * @param adObject AdObject instance
     * @param statType known stat type
     */
    public void track(int adType, @Nullable AdObject adObject, @NonNull StatType statType) {
        // Stays null when there is no ad object or it has no network; events are then counted only
        // under the type key.
        String impressionKey = null;
        if (adObject != null && adObject.getNetwork() != null) {
            impressionKey = adObject.getNetwork().getNetworkName();
        }

        // If the converted ad type is null, nothing is counted in memory or in preferences.
        trackNetwork(AdTypeConverter.convert(adType), impressionKey, statType);

        // Runs even when the conversion gave null, so listeners still hear about impressions that
        // were not counted.
        notifyImpression(adType, impressionKey, statType);
    }

    private void trackNetwork(@Nullable String networkName, @Nullable String impressionKey, @NonNull StatType statType) {
        if (networkName == null) {
            return;
        }
        getCounter(networkName).increment(statType, impressionKey);
        incrementSaved(networkName, statType);
    }

    private void notifyImpression(int adType, @Nullable String impressionKey, StatType statType) {
        switch (statType) {
            case Impression:
                for (ImpressionListener listener : listeners.values()) {
                    listener.onImpression(adType, impressionKey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sums one stat over several keys, e.g. Click counts of 2 and 3 give 5. An unknown key gets an
     * empty counter created by getCounter, so it then appears with 0 in toJsonByNetwork.
     */
    public int getCountForNetworks(@NonNull StatType statType, @Nullable String... networks) {
        if (networks == null) {
            return 0;
        }
        int count = 0;
        for (String network : networks) {
            count += getCounter(network).getCount(statType);
        }
        return count;
    }

    public int getCountForNetwork(@Nullable String network, @NonNull StatType... statTypes) {
        if (network == null) {
            return 0;
        }
        int count = 0;
        for (StatType statType : statTypes) {
            count += getCounter(network).getCount(statType);
        }
        return count;
    }

    public int getCount(@NonNull StatType statType) {
        return totalCounter.getCount(statType);
    }

    /**
     * Covers every key that has a counter, including keys only ever queried, which map to 0.
     */
    public JSONObject toJsonByNetwork(@NonNull StatType statType) {
        JSONObject jo = new JSONObject();
        try {
            for (String networkName : networkCounters.keySet()) {
                jo.put(networkName, getCounter(networkName).getCount(statType));
            }
        } catch (JSONException e) {
            Log.log(e);
        }
        return jo;
    }

    /**
     * Returns null when nothing was ever saved for this stat or when the stored text is not valid
     * JSON.
     */
    public JSONObject getSavedJson(@NonNull StatType statType) {
        try {
            SharedPreferences sharedPrefs = AppStorage.getInstance().getPreferences();
            if (sharedPrefs.contains(statType.name())) {
                return new JSONObject(sharedPrefs.getString(statType.name(), "{}"));
            }
        } catch (JSONException e) {
            Log.log(e);
        }
        return null;
    }

    /**
     * Creates counters on demand, linked to totalCounter, so they cannot be made without a parent.
     */
    private StatsCounter getCounter(String networkTag) {
        StatsCounter counter;
        if (!networkCounters.containsKey(networkTag)) {
            counter = new StatsCounter(totalCounter);
            networkCounters.put(networkTag, counter);
        } else {
            counter = networkCounters.get(networkTag);
        }
        return counter;
    }

    private void incrementSaved(String networkTag, StatType statType) {
        try {
            SharedPreferences sharedPrefs = AppStorage.getInstance().getPreferences();
            // Read-modify-write of the whole object; e.g. stored {"k":2} becomes {"k":3} for key
            // "k", and a missing entry starts at 0 and becomes 1.
            JSONObject jo = new JSONObject(sharedPrefs.getString(statType.name(), "{}"));
            jo.put(networkTag, jo.optInt(networkTag, 0) + 1);

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, without reporting failure.
            AppStorage.getInstance().getEditor().putString(statType.name(), jo.toString()).apply();
        } catch (JSONException e) {
            Log.log(e);
        }
    }

    public void addListener(String impressionKey, ImpressionListener listener) {
        listeners.put(impressionKey, listener);
    }

    private static class StatsCounter {

        @Nullable
        private final StatsCounter parent;
        private final EnumMap<StatType, AtomicInteger> countsByType = new EnumMap<>(StatType.class);
        private final EnumMap<StatType, Map<String, AtomicInteger>> countsByTypeAndKey = new EnumMap<>(StatType.class);

        StatsCounter(@Nullable StatsCounter parent) {
            this.parent = parent;
        }

        /**
         * Climbs to the parent first, so the root's totals include this event before the local
         * count changes.
         */
        public void increment(StatType statType, final String networkTag) {
            if (parent != null) {
                parent.increment(statType, networkTag);
            }
            if (countsByType.get(statType) == null) {
                countsByType.put(statType, new AtomicInteger(1));
            } else {
                countsByType.get(statType).incrementAndGet();
            }

            // The per-type count above is kept even without a key; only the per-key map is skipped
            // for null or empty keys.
            if (TextUtils.isEmpty(networkTag)) {
                return;
            }

            if (countsByTypeAndKey.get(statType) != null && countsByTypeAndKey.get(statType).containsKey(networkTag)) {
                countsByTypeAndKey.get(statType).get(networkTag).incrementAndGet();
            } else if (countsByTypeAndKey.get(statType) != null) {
                countsByTypeAndKey.get(statType).put(networkTag, new AtomicInteger(1));
            } else {
                countsByTypeAndKey.put(statType, new HashMap<String, AtomicInteger>() {{
                    put(networkTag, new AtomicInteger(1));
                }});
            }
        }

        /**
         * Returns 0 for a stat type that was never incremented on this counter.
         */
        public int getCount(StatType statType) {
            return countsByType.containsKey(statType) ? countsByType.get(statType).get() : 0;
        }
    }

    public interface ImpressionListener {

        /**
         * Called only for Impression events, on every registered listener whatever key it was
         * added under.
         */
        void onImpression(int adType, @Nullable String impressionKey);
    }
}
