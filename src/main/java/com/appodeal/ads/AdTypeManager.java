package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.LastShowInfo;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manager of one ad type. A load makes a request, asks the ad server for its waterfall and loads
 * the waterfall's networks one after another through the controller, which reports back here.
 * Subclasses make the requests and ad objects and fill in the hooks.
 */
@SuppressWarnings("unchecked")
public abstract class AdTypeManager<AdObjectType extends AdObject, AdRequestType extends AdRequest<AdObjectType>, ParamsType extends BaseRequest> {

    private final AdController<AdObjectType, AdRequestType, ?> controller;
    private final NetworkLoader networkLoader;
    private Placement placement;
    private final int adType;
    private final int requestLimit;
    private final int adTypeId;
    /**
     * Bounds of the random factor by which the refresh delay grows after each failed refresh.
     */
    protected float minFactor = 1F;
    protected float maxFactor = 1F;
    private final List<AdRequestType> requests = new CopyOnWriteArrayList<>();
    private AdRequestType currentRequest;
    private AdRequestType showingRequest;
    private ParamsType lastParams;
    private boolean initialized;
    private boolean autoCache = true;
    private boolean disabled;
    private boolean paused;
    private long postponedUntil;
    private int refreshCount;
    private final LastShowInfo lastShowInfo = new LastShowInfo();
    private final RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onRequestTracked(AdRequest request) {
            cleanupRequests();
        }
    };

    AdTypeManager(AdController<AdObjectType, AdRequestType, ?> controller, NetworkLoader networkLoader,
               @Nullable Placement placement, int adType) {
        this(controller, networkLoader, placement, adType, 2, adType);
    }

    /**
     * @param requestLimit how many of the latest requests are kept; older ones are destroyed
     * @param adTypeId     the ad type reported to the app's event listener
     */
    AdTypeManager(AdController<AdObjectType, AdRequestType, ?> controller, NetworkLoader networkLoader,
               @Nullable Placement placement, int adType, int requestLimit, int adTypeId) {
        this.controller = controller;
        this.networkLoader = networkLoader;
        this.placement = placement;
        this.adType = adType;
        this.requestLimit = requestLimit;
        this.adTypeId = adTypeId;
        controller.setAdManager(this);
    }

    // Hooks

    /**
     * Starts the first load once the SDK is initialized.
     */
    protected void initialize(Context context) {
    }

    protected void initSdk(Context context) {
    }

    protected void startNative() {
    }

    protected abstract AdRequestType createRequest(ParamsType params);

    protected abstract AdObjectType createAdObject(NetworkAdapter network, AdParams adParams);

    /**
     * The key of the server settings that switches this ad type off.
     */
    @Nullable
    protected String getDisabledKey() {
        return null;
    }

    protected void loadNetworks(NetworkLoader networkLoader, AdRequestType request) {
    }

    /**
     * Reads this ad type's settings from the server's answer to a load.
     */
    protected void parseConfig(JSONObject config) {
    }

    /**
     * Shows the ad of a debug request at once.
     */
    public void showAd(AdRequestType request, AdObjectType adObject) {
    }

    public void onActivityResume(Activity activity) {
    }

    /**
     * Lets a subclass take over the entry before an ad object is made for it; true when it did.
     */
    protected boolean checkNetworkAd(NetworkAdapter network, JSONObject config, int requestIndex, String id, boolean complete) {
        return false;
    }

    /**
     * True when the entry at this place of the waterfall has a registered network.
     */
    protected boolean isAdAvailable(AdRequestType request, int position) {
        JSONObject network = request.getNetwork(position);
        return network != null && networkLoader.getNetwork(network.optString("status")) != null;
    }

    protected boolean isInterstitial() {
        return true;
    }

    protected boolean isRewarded() {
        return adType == 128;
    }

    protected boolean supportsPrecache() {
        return true;
    }

    /**
     * How many ads a network is asked for at once.
     */
    protected int getAdsCount(AdRequestType request, AdObjectType adObject, boolean loadingAd) {
        return 1;
    }

    protected boolean isCacheable(AdRequestType request, AdObjectType adObject) {
        return adObject.getNetwork().isCacheable();
    }

    protected boolean canLoad(AdRequestType request) {
        return initialized && !disabled && !Appodeal.adsDisabled;
    }

    /**
     * Destroys the requests older than the latest requestLimit ones, except one that is showing.
     */
    protected void cleanupRequests() {
        for (int i = 0; i < requests.size() - requestLimit; i++) {
            AdRequestType request = requests.get(i);
            if (request != showingRequest && !request.isDestroyed()) {
                request.destroy();
            }
        }
    }

    // Loading

    /**
     * Called once the SDK is initialized: sets up the ad type and, with auto cache on, loads.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        initSdk(context);
        if (isAutoCache()) {
            initialize(context);
            startNative();
        }
    }

    public void loadAd(Context context, ParamsType params) {
        lastParams = params;
        if (params.isAutoLoad()) {
            autoCache = true;
        }
        startRequest(context, params);
    }

    /**
     * Loads again with the last options, unless the current ad is still good or loads were
     * postponed. Before any load it makes the first one.
     */
    public void loadAd(final Context context) {
        if (lastParams == null) {
            initialize(context);
            return;
        }
        long wait = postponedUntil - SystemClock.uptimeMillis();
        if (wait > 0) {
            AdUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(context);
                }
            }, wait);
            return;
        }
        startRequest(context, lastParams);
    }

    /**
     * Makes a new request and asks the server for its waterfall. A request that is loading or
     * loaded is kept unless the options force a reload.
     */
    protected void startRequest(Context context, final ParamsType params) {
        AdRequestType current = currentRequest;
        if (current != null && !current.needsReload() && !params.isForceReload()) {
            return;
        }
        final AdRequestType request = createRequest(params);
        if (!canLoad(request)) {
            log("Load Failed", disabled ? "disabled" : "not initialized");
            return;
        }
        if (current != null) {
            current.setOld(true);
        }
        request.setIndex(requests.size());
        requests.add(request);
        currentRequest = request;
        networkLoader.load(context);
        loadNetworks(networkLoader, request);
        request.setLoading(this, true);
        log("Load", String.format("placement: '%s'", request.getPlacement()));
        if (request.isDebugRequest()) {
            request.applyConfig(createDebugConfig());
            loadNext(request, 0, false, false);
            return;
        }
        new RequestTask.RequestBuilder<>(context, request, AdTypeConverter.convert(request.getAdType()))
                .setPlacement(placement)
                .setListener(new RequestTask.RequestListener<AdRequestType>() {
                    @Override
                    public void onSuccess(JSONObject response, @Nullable AdRequestType adRequest, String requestId) {
                        if (request.isDestroyed()) {
                            return;
                        }
                        parseConfig(response);
                        if (getDisabledKey() != null && response.optBoolean(getDisabledKey())) {
                            disabled = true;
                        }
                        request.applyConfig(response);
                        if (params.isSkipCache() || !supportsPrecache()) {
                            request.skipPrecache();
                        }
                        loadNext(request, 0, false, false);
                    }

                    @Override
                    public void onError(@Nullable AdRequestType adRequest) {
                        controller.onLoadFailed(request, null, LoadingError.NoFill);
                    }
                }).build().execute();
    }

    /**
     * The waterfall of a debug request: the debug network, then every registered network in the
     * loader's order, so that the debug list's item i is the entry after the debug one plus i.
     */
    private JSONObject createDebugConfig() {
        JSONObject config = new JSONObject();
        try {
            JSONArray ads = new JSONArray();
            ads.put(new JSONObject().put("status", "debug").put("id", "debug"));
            for (NetworkAdapter network : networkLoader.getNetworks()) {
                ads.put(new JSONObject().put("status", network.getNetworkName()).put("id", network.getNetworkName()));
            }
            config.put("ads", ads);
        } catch (Exception e) {
            Log.log(e);
        }
        return config;
    }

    /**
     * Loads the next entry of the request's waterfall, offset places further on.
     *
     * @param skip      true to skip the remaining precache entries first
     * @param immediate true to report the next loaded ad at once
     */
    public void loadNext(final AdRequestType request, int offset, boolean skip, boolean immediate) {
        if (request == null || request.isDestroyed()) {
            return;
        }
        if (skip) {
            request.skipPrecache();
        }
        if (immediate) {
            request.setImmediate(true);
        }
        int position = request.getPosition() + Math.max(offset, 0);
        JSONObject network = request.takeNetwork(offset);
        if (network == null) {
            controller.onLoadFailed(request, null, LoadingError.NoFill);
            return;
        }
        NetworkAdapter adapter = networkLoader.getNetwork(network.optString("status"));
        if (adapter == null || !isAdAvailable(request, position)) {
            log("Load Skipped", String.format("%s is not available", network.optString("status")));
            loadNext(request, 0, false, false);
            return;
        }
        if (checkNetworkAd(adapter, network, request.getIndex(), network.optString("id"), request.isComplete())) {
            return;
        }
        DefaultAdStateStorage adState = new DefaultAdStateStorage();
        adState.updateData(network);
        final AdObjectType adObject = createAdObject(adapter, adState);
        if (adObject == null) {
            loadNext(request, 0, false, false);
            return;
        }
        adObject.setAdState(adState);
        adObject.setJsonData(network);
        adObject.parseTargetPlacements(network);
        request.onAdObjectSet(adObject);
        int count = getAdsCount(request, adObject, request.hasPendingLoads());
        controller.startLoad(request, adObject);
        TaskExecutor.executor.execute(new AdRequestTask<AdRequestType, AdObjectType>(request, adObject, count) {
            @Override
            void execute() {
                if (!adObject.isNetworkUsable() || !adObject.isApiLevelSupported()) {
                    throw new IllegalStateException(adObject.getNetworkName() + " can't run on this device");
                }
            }

            @Override
            protected void startLoad() {
                super.startLoad();
                if (request.isDebugRequest()) {
                    AdUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAd(request, adObject);
                        }
                    });
                }
            }

            @Override
            void onResult(LoadingError error) {
                controller.onLoadFailed(request, adObject, error);
            }
        });
        int timeout = adObject.getTimeout(adObject.isPrecache());
        if (timeout > 0) {
            AdUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (request.isLoading(adObject)) {
                        controller.onLoadFailed(request, adObject, LoadingError.TimeoutError);
                    }
                }
            }, timeout);
        }
    }

    void postponeLoad(int millis) {
        postponedUntil = SystemClock.uptimeMillis() + millis;
    }

    // State

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAutoCache() {
        return autoCache;
    }

    public void setAutoCache(boolean autoCache) {
        this.autoCache = autoCache;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    boolean isRefreshEnabled() {
        return isAutoCache() && !paused;
    }

    /**
     * The delay before the next refresh: the server's "refresh_delay" (15 s by default), grown
     * by a factor between minFactor and maxFactor for each refresh already done.
     */
    int getRefreshDelay() {
        int delay = 15000;
        if (currentRequest != null && currentRequest.getPendingConfig() != null) {
            delay = currentRequest.getPendingConfig().optInt("refresh_delay", delay);
        }
        float factor = minFactor + new Random().nextFloat() * (maxFactor - minFactor);
        return (int) (delay * Math.pow(factor, refreshCount));
    }

    void onRefreshed() {
        refreshCount++;
    }

    boolean isPreloadAllowed() {
        return isAutoCache();
    }

    boolean isAdReady(AdRequestType request, AdObjectType adObject) {
        return false;
    }

    boolean canShowAd(AdRequestType request, AdObjectType adObject) {
        return request.isReady() && adObject == request.getLoadedAd();
    }

    public List<AdRequestType> getRequests() {
        return requests;
    }

    @Nullable
    public AdRequestType getRequest(int index) {
        return index >= 0 && index < requests.size() ? requests.get(index) : null;
    }

    @Nullable
    public AdRequestType getCurrentRequest() {
        return currentRequest;
    }

    /**
     * Whether a load with the last options loads the debug waterfall.
     */
    boolean isDebugLoad() {
        return lastParams != null && lastParams.getPlacement() != null && currentRequest != null
                && currentRequest.isDebugPlacement(lastParams.getPlacement());
    }

    boolean isCurrentRequest(AdRequestType request) {
        return request != null && request == currentRequest;
    }

    boolean isDestroyed(AdRequestType request) {
        return request.isDestroyed() || !requests.contains(request);
    }

    /**
     * Requests that are still loading.
     */
    int getPendingCount() {
        int count = 0;
        for (AdRequestType request : requests) {
            if (request.isLoading()) {
                count++;
            }
        }
        return count;
    }

    public boolean isShowing() {
        return showingRequest != null;
    }

    @Nullable
    public AdRequestType getShowingRequest() {
        return showingRequest;
    }

    public void setShowingRequest(@Nullable AdRequestType showingRequest) {
        this.showingRequest = showingRequest;
    }

    public NetworkLoader getNetworkLoader() {
        return networkLoader;
    }

    public Placement getPlacement() {
        return placement;
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }

    int getAdType() {
        return adType;
    }

    int getAdTypeId() {
        return adTypeId;
    }

    int getTimeoutKey() {
        return adType;
    }

    @Nullable
    JSONObject getShowExtras() {
        return currentRequest != null ? currentRequest.getExtras() : null;
    }

    LastShowInfo getLastShowInfo() {
        return lastShowInfo;
    }

    RequestCallback getRequestCallback() {
        return requestCallback;
    }

    public void log(String event, String message) {
        Log.log(AdTypeConverter.convert(adType), event, message);
    }

    void logEvent(String event, @Nullable AdObject adObject, @Nullable LoadingError adError) {
        log(event, String.format("%s%s", adObject != null ? adObject.getNetworkName() : "",
                adError != null ? ": " + adError.getDescription() : ""));
    }

    interface RequestCallback {
        void onRequestTracked(AdRequest request);
    }
}
