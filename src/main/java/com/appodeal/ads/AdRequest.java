/*
 * Tracks one load of one ad type through its waterfall. applyConfig turns the server answer into
 * an ordered list of entries, precache first, with a cursor (position) that takeNetwork advances
 * while the caller builds ad objects from them. Ad objects move between loadingAds, loadedAds and
 * waitingAds, and loadedAd holds the current pick; selectAdToShow and getAdObject choose among
 * loaded ads by eCPM or by placement. Boolean flags record loading, precache, shown, closed,
 * clicked, finished and destroyed state. setLoading stamps the times that writeParams sends with
 * the stats, and failures collect in a JSON errors array.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.config.Timing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One load of one ad type: the waterfall the server answered ("ads", best first), the ad objects
 * made from it while they load, are loaded or wait, and the request's show, click and finish
 * state.
 */
public abstract class AdRequest<AdObjectType extends AdObject> {
    /**
     * Shared by all requests and incremented under the class lock, so each request gets a distinct
     * id starting at 1.
     */
    private static int lastId;

    private final int id;
    /**
     * Random per request, and sent as request_id by getTopParams and in complaint reports.
     */
    private final String requestId = UUID.randomUUID().toString();
    private int index;
    private final List<JSONObject> networks = new ArrayList<>();
    /**
     * Index of the next entry takeNetwork hands out; applyConfig and resetState set it back to 0.
     */
    private int position;
    private JSONObject currentNetwork;
    private JSONObject pendingConfig;
    private JSONObject extras;
    /**
     * Keeps insertion order and drops duplicate names.
     */
    private final Set<String> networkNames = new LinkedHashSet<>();
    private String placement;
    private double ecpm;
    private boolean destroyed, shown, statsTracked, old, loaded, precacheLoaded, loading, loadStarted,
            closed, finished, clicked, canceled, immediate;
    private AdObjectType loadedAd;
    private AdObjectType shownAd;
    private AdObjectType trackedAd;
    private long startTime;
    private long finishTime;
    /**
     * The copy-on-write lists and the concurrent map can be iterated while ads are added or
     * removed, as removeAdById does inside its own loop.
     */
    private final List<AdObjectType> loadingAds = new CopyOnWriteArrayList<>();
    private final List<AdObjectType> loadedAds = new CopyOnWriteArrayList<>();
    private final Map<String, AdObjectType> waitingAds = new ConcurrentHashMap<>();
    private final JSONArray errors = new JSONArray();
    public final Collection<String> preloadedIds = new HashSet<>();

    public AdRequest() {
        this(null);
    }

    /**
     * Only the placement is read from params; with null params the placement stays null, and
     * isDebugRequest is then false.
     */
    public AdRequest(@Nullable BaseRequest params) {
        synchronized (AdRequest.class) {
            id = ++lastId;
        }
        if (params != null) {
            placement = params.getPlacement();
        }
    }

    // Subclass hooks

    /**
     * The ad type reported to the server: 2 video, 128 rewarded video, 3 interstitial, 4 banner,
     * 256 MREC, 512 native.
     */
    public abstract int getAdType();

    /**
     * Requests have no debug placements unless a subclass overrides this.
     */
    boolean isDebugPlacement(@NonNull String placementName) {
        return false;
    }

    /**
     * Called when an ad object is made for this request from its waterfall entry.
     */
    protected void onAdObjectSet(AdObject adObject) {
        // Each new ad object makes its own entry the current network, replacing the entry before
        // it.
        currentNetwork = adObject.getJsonData();
    }

    protected void onPreloaded(AdObject adObject) {
    }

    /**
     * Writes this request's load timing into the stats message.
     */
    protected void writeParams(Timing.Builder builder) {
        // success reflects whether loadedAd is set at the time of writing, and finish stays 0
        // while loading is still under way.
        builder.setAdType(getAdType())
                .setStart(startTime)
                .setFinish(finishTime)
                .setSuccess(loadedAd != null);
        if (trackedAd != null && trackedAd.getNetworkName() != null) {
            builder.setNetwork(trackedAd.getNetworkName());
        }
    }

    // Identity and options

    public int getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    boolean isDebugRequest() {
        return placement != null && isDebugPlacement(placement);
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public Collection<String> getNetworkNames() {
        return networkNames;
    }

    public void addNetworkNames(Collection<String> names) {
        networkNames.addAll(names);
    }

    /**
     * The parameters a "top" url gets: ad type, placement and request id.
     */
    public JSONObject getTopParams() {
        JSONObject topParams = new JSONObject();
        try {
            topParams.put("ad_type", getAdType());
            // org.json's put with a null value removes the key, so with no placement the key is
            // absent.
            topParams.put("placement", placement);
            topParams.put("request_id", requestId);
        } catch (Exception e) {
            com.appodeal.ads.utils.Log.log(e);
        }
        return topParams;
    }

    // The waterfall

    @Nullable
    public JSONObject getPendingConfig() {
        return pendingConfig;
    }

    /**
     * Takes the waterfall ("ads") of the server's answer. Entries of "precache" come first.
     */
    public void applyConfig(JSONObject config) {
        // The whole answer is kept for getMode, getSegmentId, getWidth and getHeight.
        pendingConfig = config;
        networks.clear();
        position = 0;
        // Example: precache [A] and ads [B, C] give networks [A, B, C], with A flagged precache
        // true and position at 0.
        for (String key : new String[]{"precache", "ads"}) {
            JSONArray array = config.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject network = array.optJSONObject(i);
                if (network != null) {
                    if (key.equals("precache")) {
                        try {
                            // This writes into the server answer's own object, and skipPrecache
                            // later reads the flag back.
                            network.put("precache", true);
                        } catch (Exception e) {
                            com.appodeal.ads.utils.Log.log(e);
                        }
                    }
                    networks.add(network);
                }
            }
        }
    }

    public int getMode() {
        // optInt gives 0 for a missing key, so a missing config and a missing mode both read 0.
        return pendingConfig != null ? pendingConfig.optInt("mode") : 0;
    }

    public String getSegmentId() {
        // The null fallback makes a missing segment_id read as null rather than an empty string.
        return pendingConfig != null ? pendingConfig.optString("segment_id", null) : null;
    }

    public int getWidth() {
        return pendingConfig != null ? pendingConfig.optInt("width") : 0;
    }

    public int getHeight() {
        return pendingConfig != null ? pendingConfig.optInt("height") : 0;
    }

    public int getNetworkCount() {
        return networks.size();
    }

    @Nullable
    public JSONObject getNetwork(int position) {
        return position >= 0 && position < networks.size() ? networks.get(position) : null;
    }

    @Nullable
    public JSONObject getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(@Nullable JSONObject currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    /**
     * Returns the entry offset places after the next one and moves past it, or null at the end.
     */
    @Nullable
    JSONObject takeNetwork(int offset) {
        // A negative offset counts as 0. Example: at position 1 with offset 2, entry 3 is returned
        // and position becomes 4. Past the end, null is returned and position keeps the moved
        // value.
        position += Math.max(offset, 0);
        JSONObject network = getNetwork(position);
        if (network != null) {
            position++;
        }
        return network;
    }

    int getPosition() {
        return position;
    }

    void skipPrecache() {
        // Stops at the first entry that is not precache; since applyConfig puts every precache
        // entry first, a call at the start moves past all of them.
        while (position < networks.size() && networks.get(position).optBoolean("precache")) {
            position++;
        }
    }

    boolean hasNextRequest() {
        return position < networks.size();
    }

    int getPendingCount() {
        // The number of entries not yet taken.
        return networks.size() - position;
    }

    boolean isStarted() {
        return position > 0;
    }

    /**
     * A precache ad is loaded, so the other precache entries are skipped.
     */
    boolean shouldSkip() {
        return precacheLoaded;
    }

    // Ad objects

    void addLoading(AdObjectType adObject) {
        loadingAds.add(adObject);
    }

    void removeLoading(AdObjectType adObject) {
        loadingAds.remove(adObject);
    }

    boolean isLoading(@Nullable AdObjectType adObject) {
        return adObject != null && loadingAds.contains(adObject);
    }

    boolean hasPendingLoads() {
        return !loadingAds.isEmpty();
    }

    void addLoaded(AdObjectType adObject) {
        loadedAds.add(adObject);
    }

    /**
     * Returns the loaded ad with the highest eCPM, the given one on a tie.
     */
    AdObject selectAdToShow(AdObjectType adObject) {
        // Example: with the given ad at eCPM 1.0 and loaded ads at 0.5 and 2.0, the 2.0 ad is
        // returned. A loaded ad at exactly 1.0 does not replace the given one, because the
        // comparison is strict.
        AdObject best = adObject;
        for (AdObjectType loadedObject : loadedAds) {
            if (loadedObject.getAverageCpm() > best.getAverageCpm()) {
                best = loadedObject;
            }
        }
        return best;
    }

    @Nullable
    public AdObjectType getLoadedAd() {
        return loadedAd;
    }

    void setLoadedAd(AdObjectType adObject) {
        // The replaced ad leaves loadedAds, so it stops being a candidate for selection; the new
        // ad is not added to the list here.
        if (loadedAd != null && loadedAd != adObject) {
            loadedAds.remove(loadedAd);
        }
        loadedAd = adObject;
    }

    /**
     * Returns the ad to show for a placement: a loaded ad that targets it, else the loaded ad.
     */
    @Nullable
    public AdObject getAdObject(@Nullable String placement) {
        // The first match in load order wins; when none targets the placement, loadedAd is
        // returned, which may be null.
        for (AdObjectType adObject : loadedAds) {
            if (adObject.hasTargetPlacements() && adObject.getTargetPlacements().contains(placement)) {
                return adObject;
            }
        }
        return loadedAd;
    }

    /**
     * True when a loaded ad targets the placement.
     */
    public boolean isLoadedFor(@Nullable String placement) {
        for (AdObjectType adObject : loadedAds) {
            if (adObject.hasTargetPlacements() && adObject.getTargetPlacements().contains(placement)) {
                return true;
            }
        }
        return false;
    }

    void addPreloaded(AdObjectType adObject) {
        // Keyed by ad id, so a second preload with the same id replaces the first.
        waitingAds.put(adObject.getId(), adObject);
    }

    Map<String, AdObjectType> getWaitingAds() {
        return waitingAds;
    }

    void clearWaiting() {
        waitingAds.clear();
    }

    void removeAdById(String id) {
        waitingAds.remove(id);
        preloadedIds.remove(id);
        // Removing inside the loop is fine, because the copy-on-write iterator walks a snapshot.
        for (AdObjectType adObject : loadedAds) {
            if (adObject.getId().equals(id)) {
                loadedAds.remove(adObject);
            }
        }
        if (loadedAd != null && loadedAd.getId().equals(id)) {
            loadedAd = null;
        }
    }

    void clearAds() {
        loadedAds.clear();
        loadedAd = null;
    }

    /**
     * Makes the request loadable again from the top of its waterfall.
     */
    void resetState() {
        // The ad lists and the shown and destroyed flags are kept; only the load progress and the
        // cursor reset.
        loaded = false;
        precacheLoaded = false;
        loadStarted = false;
        statsTracked = false;
        position = 0;
    }

    boolean canReload(AdObjectType adObject) {
        return !shown;
    }

    void setTrackedAd(@Nullable AdObjectType trackedAd) {
        this.trackedAd = trackedAd;
    }

    void setShownAd(AdObjectType shownAd) {
        this.shownAd = shownAd;
    }

    @Nullable
    AdObjectType getShownAd() {
        return shownAd;
    }

    /**
     * Records why an ad object of this request failed, for the stats.
     */
    public void addError(AdObject adObject, String message) {
        addError(adObject, message, 0);
    }

    public void addError(AdObject adObject, int code) {
        addError(adObject, null, code);
    }

    public void addError(AdObject adObject, @Nullable String message, int code) {
        try {
            // A null message is left out of the entry, since put with null removes the key.
            errors.put(new JSONObject().put("network", adObject.getNetworkName()).put("id", adObject.getId())
                    .put("message", message).put("code", code));
        } catch (Exception e) {
            com.appodeal.ads.utils.Log.log(e);
        }
    }

    void addFailure(AdStateStorage adState, LoadingError adError) {
        try {
            errors.put(new JSONObject().put("id", adState.getId()).put("message", adError.getDescription())
                    .put("code", adError.getCode()));
        } catch (Exception e) {
            com.appodeal.ads.utils.Log.log(e);
        }
    }

    public JSONArray getErrors() {
        return errors;
    }

    /**
     * Marks the request canceled for the network whose rules refused it.
     */
    public void markCanceled(AdParams adParams) {
        canceled = true;
        // An anonymous state storage filled with the network's waterfall entry supplies the id for
        // the failure record.
        addFailure(new DefaultAdStateStorage() {{
            updateData(adParams.getJsonData());
        }}, LoadingError.Canceled);
    }

    public boolean isCanceled() {
        return canceled;
    }

    // State

    public boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isPrecacheLoaded() {
        return precacheLoaded;
    }

    void setPrecacheLoaded(boolean precacheLoaded) {
        this.precacheLoaded = precacheLoaded;
    }

    boolean isPrecacheReady() {
        // Both readiness checks need loadedAd, so a flag still true after removeAdById has cleared
        // the ad reads as not ready.
        return precacheLoaded && loadedAd != null;
    }

    public boolean isReady() {
        return loaded && loadedAd != null;
    }

    public boolean isLoading() {
        return loading;
    }

    void setLoading(AdTypeManager manager, boolean loading) {
        // Only the transitions stamp time: false to true sets startTime and clears finishTime, and
        // true to false sets finishTime. Repeated calls with the same value change nothing.
        if (loading && !this.loading) {
            startTime = System.currentTimeMillis();
            finishTime = 0;
        } else if (!loading && this.loading) {
            finishTime = System.currentTimeMillis();
        }
        this.loading = loading;
    }

    /**
     * @param finished true to record the end of loading now
     */
    void updateLoading(AdTypeManager manager, boolean loading, boolean finished) {
        setLoading(manager, loading);
        // finishTime is stamped only once, so a finish already recorded by setLoading is kept.
        if (finished && finishTime == 0) {
            finishTime = System.currentTimeMillis();
        }
    }

    /**
     * True once loading has stopped, so the load can be tracked.
     */
    boolean isComplete() {
        return !loading;
    }

    /**
     * True while a show waits for this request: its first ad is used as soon as it loads.
     */
    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    boolean isLoadStarted() {
        return loadStarted;
    }

    void setLoadStarted(boolean loadStarted) {
        this.loadStarted = loadStarted;
    }

    boolean needsReload() {
        // A reload is needed once shown or destroyed, or when idle with nothing loaded.
        return shown || destroyed || (!loading && loadedAd == null);
    }

    public double getEcpm() {
        return ecpm;
    }

    void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    boolean isOld() {
        return old;
    }

    void setOld(boolean old) {
        this.old = old;
    }

    public boolean isShown() {
        return shown;
    }

    void setShown(boolean shown) {
        this.shown = shown;
        // A shown request no longer waits for an immediate show.
        if (shown) {
            immediate = false;
        }
    }

    public boolean isShowing() {
        return shown && !closed;
    }

    boolean isStatsTracked() {
        return statsTracked;
    }

    void setStatsTracked(boolean statsTracked) {
        this.statsTracked = statsTracked;
    }

    boolean isClosed() {
        return closed;
    }

    void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isFinished() {
        return finished;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    boolean isClicked() {
        return clicked;
    }

    void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Destroys every ad object of the request that is not shown.
     */
    public void destroy() {
        destroyed = true;
        // waitingAds is copied into a list so that all three sources go through one loop. The
        // shown ad is spared in each of them, so it stays usable on screen after the request is
        // destroyed.
        for (List<AdObjectType> adObjects : java.util.Arrays.asList(loadingAds, loadedAds,
                new ArrayList<>(waitingAds.values()))) {
            for (AdObjectType adObject : adObjects) {
                if (adObject != shownAd) {
                    adObject.destroy();
                }
            }
        }
        // Clearing afterwards drops the shown ad from the lists without destroying it; shownAd
        // itself stays set.
        loadingAds.clear();
        loadedAds.clear();
        waitingAds.clear();
        loadedAd = null;
    }
}
