package com.appodeal.ads;

/**
 * Options of one load: the placement name and three switches. Setters return this, so they chain.
 */
public class BaseRequest {
    private String placement;
    private boolean autoLoad;
    private boolean skipCache;
    private boolean forceReload;

    public BaseRequest setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * @param autoLoad true to load the next ad by itself after a show, an expiry or a failure
     */
    public BaseRequest setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        return this;
    }

    /**
     * @param skipCache true to skip the precache networks of the waterfall
     */
    public BaseRequest setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
        return this;
    }

    /**
     * @param forceReload true to replace a request that is still loading or loaded
     */
    public BaseRequest setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
        return this;
    }

    public String getPlacement() {
        return placement;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public boolean isForceReload() {
        return forceReload;
    }
}
