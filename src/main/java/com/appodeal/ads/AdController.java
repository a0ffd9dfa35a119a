/*
 * Callbacks from ad objects come in here and are turned into changes on the request (loading,
 * loaded, shown, clicked and finished flags) and the object (its load state), plus reports to the
 * network event listener, AdStatistics and server request tasks. A successful load arms an expiry
 * timer that later calls onAdExpired, and it may start the next load or jump to the next request.
 * A failed load walks a decision tree in onLoadFailedWithReason that ends in a retry, the next
 * request, a skip or a delayed refresh. Request-level statistics go through trackLoaded, which
 * sends them at most once per request. Unexpected exceptions on the load paths fall back to
 * showFailed, which clears the current request's flags and schedules a refresh.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.adobjects.CloseIgnoringAdObject;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.AdStatistics;
import com.appodeal.ads.utils.ExpiryTracker;
import com.appodeal.ads.utils.LastShowInfo;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.RefreshAdListener;
import com.appodeal.ads.utils.ShowTimeouts;
import com.appodeal.ads.utils.complain.ComplainReport;

/**
 * Base for per-ad-type controllers. It drives load, failure, expiry, show, click and finish
 * handling for the requests of one AdTypeManager manager, and subclasses fill in the abstract steps
 * and hooks.
 */
@SuppressWarnings("unchecked")
public abstract class 
        AdController<AdObjectType extends AdObject,
                      AdRequestType extends AdRequest<AdObjectType>,
                      ReferenceObjectType> {

    /**
     * Every callback reads the current request, the request list, the refresh settings and the
     * placement from this manager, so setAdManager must run before any callback arrives.
     */
    @NonNull protected AdTypeManager<AdObjectType, AdRequestType, ?> adManager;

    protected AdController() {

    }

    void setAdManager(AdTypeManager<AdObjectType, AdRequestType, ?> adNetwork) {
        this.adManager = adNetwork;
    }

    public void onAdReset() {
    }

    /**
     * The pending entry added here is what onAdLoaded and onLoadFailedWithReason remove through
     * removeLoading when the network result arrives.
     */
    public void startLoad(@NonNull AdRequestType adRequest, @NonNull AdObjectType adObject) {
        adRequest.addLoading(adObject);
        adManager.logEvent("Load Start", adObject, null);
    }

    /**
     * Handles a successful network load. Late or already-failed results are discarded. Otherwise
     * the object is marked Loaded, the request picks which loaded ad to keep, statistics are sent
     * once the request is complete, and then, for the current request only, the expiry timer is
     * armed and a follow-up load is considered.
     */
    public void onAdLoaded(final AdRequestType adRequest, AdObjectType adObject) {
        try {
            // The request is gone, already shown or already has its stats, so a late load is not
            // recorded. The object is destroyed and nothing else happens.
            if (adRequest == null
                    || adRequest.isDestroyed()
                    || adRequest.isShown()
                    || adRequest.isStatsTracked()
                    || adManager.isDestroyed(adRequest)) {
                adObject.destroy();
                return;
            }
            // onLoadFailedWithReason sets FailedToLoad, so a load callback arriving after a
            // failure was already recorded for this object is dropped.
            if (adObject.state == AdObject.AdLoadState.FailedToLoad) {
                adObject.destroy();
                return;
            }

            // The guard lets results through for objects that were never registered through
            // startLoad.
            if (adRequest.isLoading(adObject)) {
                adRequest.removeLoading(adObject);
            }

            adObject.state = AdObject.AdLoadState.Loaded;
            adManager.logEvent("Loaded", adObject, null);

            if (Appodeal.networkEventListener != null) {
                Appodeal.networkEventListener.onNetworkLoadResult(adManager.getAdTypeId(), adObject.getNetworkName(), true);
            }

            adObject.onAdClosed();
            adRequest.addLoaded(adObject);
            // The request may choose a different loaded object than the one just received. The
            // chosen one becomes the loaded ad when it is preloaded, when there is no loaded ad
            // yet, when the loaded ad is the object just received, or when its average CPM is
            // higher. For example, a current 1.2 against a chosen 1.5 replaces it, while a current
            // 1.5 against a chosen 1.2 does not.
            AdObject adObjectToShow = adRequest.selectAdToShow(adObject);
            if (adObjectToShow.isPreloaded()
                    || adRequest.getLoadedAd() == null
                    || adRequest.getLoadedAd() == adObject
                    || adRequest.getLoadedAd().getAverageCpm() < adObjectToShow.getAverageCpm()) {
                applyEcpm(adRequest, (AdObjectType) adObjectToShow);
                applyAdToRequest(adRequest, (AdObjectType) adObjectToShow);
            }
            // Here isLoaded means the request is still the manager's current one, not that an ad
            // is loaded. Stale requests only get their statistics tracked below, with no expiry
            // timer and no follow-up load.
            boolean isLoaded = adManager.isCurrentRequest(adRequest);
            boolean isPreloaded = tryPreload(adRequest, adObject);
            // Statistics are sent when no jump to the next request happened, nothing is still
            // loading and the subclass allows it, or without those conditions for a non-current
            // request. trackLoaded itself ignores requests that are already tracked or not
            // complete.
            if ((!isPreloaded && !adRequest.hasPendingLoads() && isLoadAllowed(adRequest)) || !isLoaded) {
                trackLoaded(adRequest, adObject);
            }
            if (isLoaded) {
                // The listener captures this request, so onAdExpired can check that it is still
                // current when the timer fires.
                ExpiryTracker.track(adObject, new ExpiryTracker.ExpiryListener<AdObjectType>() {
                    @Override
                    public void onExpired(AdObjectType adObject) {
                        onAdExpired(adRequest, adObject);
                    }
                });
                // Preloaded objects start no follow-up load. For the others, loadIfAllowed
                // decides, and the manager's next load is postponed with the value 5000.
                if (!adObject.isPreloaded()) {
                    loadIfAllowed(adRequest, adObject, isPreloaded);
                    adManager.postponeLoad(5000);
                }
            }
        } catch (Exception e) {//catch all
            Log.log(e);
            // Any exception in this path is handled as a soft failure, which clears the current
            // request's flags and schedules a refresh.
            showFailed(true);
        }
    }

    /**
     * Moves on to the next request through onRequestNext when this request is not old, has a next
     * one, and the object is ready to show. It returns true only when that jump happened;
     * onAdLoaded uses the result to skip statistics and passes it to loadIfAllowed as the preload
     * flag.
     */
    private boolean tryPreload(AdRequestType adRequest, AdObjectType adObject) {
        boolean isLoaded = false;
        if (!adRequest.isOld()
                && adRequest.hasNextRequest()
                && isReadyToShow(adRequest, adObject)) {
            isLoaded = true;
            onRequestNext(adRequest);
        }
        return isLoaded;
    }

    /**
     * The request's eCPM becomes the chosen object's average CPM; subclasses can override this
     * rule.
     */
    protected void applyEcpm(AdRequestType adRequest, AdObjectType adObject) {
        adRequest.setEcpm(adObject.getAverageCpm());
    }

    /**
     * Preloaded objects go to the preloaded list with their id recorded, and the request's main
     * loaded ad is left untouched. Other objects set either the precache or the regular loaded
     * flag and replace the loaded ad.
     */
    protected void applyAdToRequest(AdRequestType adRequest, AdObjectType adObject) {
        if (adObject.isPreloaded()) {//preload had occurred
            adRequest.addPreloaded(adObject);
            adRequest.preloadedIds.add(adObject.getId());
            adRequest.onPreloaded(adObject);
        } else {
            if (adObject.isPrecache()) {
                adRequest.setPrecacheLoaded(true);
            } else {
                adRequest.setLoaded(true);
            }
            // The previous loaded ad loses its expiry timer and, unless it is preloaded or the
            // same object, is destroyed before being replaced.
            ExpiryTracker.cancel(adRequest.getLoadedAd());
            final AdObject currentAdObject = adRequest.getLoadedAd();
            if (currentAdObject != null && currentAdObject != adObject && !currentAdObject.isPreloaded()) {
                currentAdObject.destroy();
            }

            adRequest.setLoadedAd(adObject);
            // A non-current request always gets updateLoading(false, true). For the current
            // request, a precache object only updates loading when the request is immediate.
            if (!adManager.isCurrentRequest(adRequest)) {
                adRequest.updateLoading(adManager, false, true);
            } else {
                if (!adObject.isPrecache() || adRequest.isImmediate()) {
                    adRequest.updateLoading(adManager, false, adRequest.isImmediate());
                }
            }
        }
    }

    /**
     * Precache and preloaded objects count as ready without asking the manager; for other objects
     * adManager.isAdReady decides.
     */
    protected boolean isReadyToShow(AdRequestType adRequest, AdObjectType adObjectToShow) {
        return adObjectToShow.isPrecache() || adObjectToShow.isPreloaded() || adManager.isAdReady(adRequest, adObjectToShow);
    }

    /**
     * Consulted by onAdLoaded before it tracks statistics; returning false holds tracking back on
     * that path.
     */
    protected boolean isLoadAllowed(AdRequestType adRequest) {
        return true;
    }

    /**
     * With the default rule a follow-up load happens once per request, guarded by isLoadStarted,
     * and after a jump to the next request it also needs the manager's preload permission. For
     * example, load not started and flag false gives true, while load already started gives false.
     */
    protected boolean canProceed(AdRequestType adRequest, AdObjectType adObject, boolean isPreloaded) {
        return !adRequest.isLoadStarted()
                && (!isPreloaded || adManager.isPreloadAllowed());
    }

    /**
     * Subclass-specific loading. It runs after loadIfAllowed sets loadStarted, and from
     * onLoadFailedWithReason to load the request's existing loaded ad again.
     */
    abstract void performLoad(AdRequestType adRequest, AdObjectType adObject);

    // marks the request as started and loads the given ad when allowed
    protected void loadIfAllowed(@NonNull AdRequestType adRequest, @NonNull AdObjectType newAdObject, boolean isPreloaded) {
        // The flag is set before performLoad, so with the default canProceed a nested call made
        // during performLoad is refused.
        if (canProceed(adRequest, newAdObject, isPreloaded)) {
            adRequest.setLoadStarted(true);
            performLoad(adRequest, newAdObject);
        }
    }

    /**
     * Soft failure with no request or object; the catch blocks of onAdLoaded and
     * onLoadFailedWithReason call it with true.
     */
    public void showFailed(boolean isSoftFail) {
        onLoadSoftFailed(null, null, isSoftFail);
    }

    /**
     * Reports an internal error. On a soft fail it clears the loading, loaded and precache-loaded
     * flags of the manager's current request, not of the adRequest argument. It then runs the
     * hook, schedules a refresh after the manager's refresh delay, and cleans up.
     */
    public void onLoadSoftFailed(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject, boolean isSoftFail) {
        try {
            adManager.logEvent("Load Failed (soft)", adObject, null);
            AdStatistics.getInstance().track(adManager.getAdType(), adObject, AdStatistics.StatType.InternalError);

            if (isSoftFail) {
                AdRequest<AdObjectType> failedRequest = adManager.getCurrentRequest();
                if (failedRequest != null) {
                    failedRequest.setLoading(adManager, false);
                    failedRequest.setLoaded(false);
                    failedRequest.setPrecacheLoaded(false);
                }
            }
            onLoadSoftFailedHook(adRequest, adObject, isSoftFail);
            scheduleDelayedRefresh(adManager.getRefreshDelay());
            onLoadFailedCleanup(adRequest, adObject);
        } catch (Exception e) {//catch all
            Log.log(e);
        }
    }

    protected void onLoadSoftFailedHook(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject, boolean isSoftFail) {
    }

    /**
     * Moves loading on to the following request. It is called when a loaded object is ready early,
     * when a failure leaves a next request to try, and from preloadNext.
     */
    abstract void onRequestNext(AdRequestType adRequest);

    /**
     * Reached only when a precache object of a current, non-old request failed, nothing is still
     * pending, and shouldSkip is true.
     */
    abstract void onRequestSkipped(AdRequestType adRequest);

    public void onAdFailed(AdRequestType adRequest, AdObjectType adObject) {
        onLoadFailed(adRequest, adObject, LoadingError.NoFill);
    }

    /**
     * The object's stored state is passed on so the failure can be recorded on the request. A null
     * object gives a null state, and addFailure is then skipped.
     */
    public void onLoadFailed(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject, LoadingError adError) {
        onLoadFailedWithReason(adRequest, adObject, adObject != null ? adObject.getAdState() : null, adError);
    }

    /**
     * Failures for null, destroyed or shown requests are ignored. Early returns below skip the
     * destroy call at the end.
     */
    public void onLoadFailedWithReason(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject, @Nullable AdStateStorage adState, LoadingError adError) {
        try {
            if (adRequest == null
                    || adRequest.isDestroyed()
                    || adRequest.isShown()) {
                return;
            }
            // Read once before any changes; the branches below use this value, while the loadNext
            // call reads isOld again.
            final boolean isOldRequest = adRequest.isOld();

            if (adRequest.isLoading(adObject)) {
                adRequest.removeLoading(adObject);
            }

            // Only an object still in the Wait state is recorded as failed. A repeated failure, or
            // one after a load, stops here, with its pending entry already removed.
            if (adObject != null && adObject.state != AdObject.AdLoadState.Wait) {
                return;
            }
            adManager.logEvent("Load Failed", adObject, adError);
            AdStatistics.getInstance().track(adManager.getAdType(), adObject, AdStatistics.StatType.FailedToLoad);
            if (adObject != null) {
                adObject.state = AdObject.AdLoadState.FailedToLoad;
                if (Appodeal.networkEventListener != null) {
                    Appodeal.networkEventListener.onNetworkLoadError(adManager.getAdTypeId(), adObject.getNetworkName(), false, adError.getDescription());
                }
                // Timeouts additionally store failure code 1005 on the object.
                if (adError == LoadingError.TimeoutError) {
                    adObject.setFailureCode(1005);
                }

            }
            if (adState != null) {
                adRequest.addFailure(adState, adError);
            }
            // A stale request only stops loading and gets its statistics recorded; because of the
            // return, the failed object is not destroyed.
            if (!adManager.isCurrentRequest(adRequest)) {
                adRequest.setLoading(adManager, false);
                trackLoaded(adRequest, adObject);
                return;
            } else {
                // While other objects of the current request are still pending, the next one is
                // started only after a first-time failure (the object is not retried) with a
                // positive pending count. The method then returns without destroying the object.
                if (adRequest.hasPendingLoads()) {
                    if (adObject != null && !adObject.isRetried() && adRequest.getPendingCount() > 0) {
                        adManager.loadNext(adRequest, 0, adObject.isPrecache(), adRequest.isOld());
                    }
                    return;
                } else {
                    // For a failed precache object, an old request does nothing more. Otherwise
                    // the request is skipped or moved to the next request. With no next request,
                    // it ends with the hook, cleanup, statistics, stopped loading and a refresh
                    // after the manager's delay.
                    if (adObject != null && adObject.isPrecache()) {
                        if (!isOldRequest) {
                            if (adRequest.shouldSkip()) {
                                onRequestSkipped(adRequest);
                            } else {
                                if (adRequest.hasNextRequest()) {
                                    onRequestNext(adRequest);
                                } else {
                                    onLoadFailedHook(adRequest, adObject, adError);
                                    onLoadFailedCleanup(adRequest, adObject);
                                    trackLoaded(adRequest, adObject);
                                    adRequest.setLoading(adManager, false);
                                    scheduleDelayedRefresh(adManager.getRefreshDelay());
                                }
                            }
                        }
                    } else {
                        // For a regular object with no next request, loading stops. If the request
                        // still holds an earlier loaded ad, that ad is loaded again through
                        // performLoad. Otherwise the failure ends with a refresh delay of 30000
                        // when shouldRetryLater holds (by default, when precache is ready), or the
                        // manager's delay otherwise. Old requests get no refresh.
                        if (!adRequest.hasNextRequest()) {
                            adRequest.setLoading(adManager, false);
                            if (shouldTrackLoad(adRequest, adObject)) {
                                trackLoaded(adRequest, adObject);
                            }
                            if (adRequest.getLoadedAd() != null) {
                                performLoad(adRequest, adRequest.getLoadedAd());
                            } else {
                                onLoadFailedHook(adRequest, adObject, adError);
                                onLoadFailedCleanup(adRequest, adObject);
                                if (!isOldRequest) {
                                    int nextRefreshTimeout = shouldRetryLater(adRequest, adObject)
                                            ? 30000
                                            : adManager.getRefreshDelay();
                                    scheduleDelayedRefresh(nextRefreshTimeout);
                                }
                            }
                        } else {
                            // With a next request available, a non-old request moves on to it,
                            // while an old one only runs the hook and cleanup.
                            if (!isOldRequest) {
                                onRequestNext(adRequest);
                            } else {
                                onLoadFailedHook(adRequest, adObject, adError);
                                onLoadFailedCleanup(adRequest, adObject);
                            }
                        }
                    }
                }
            }

            // Reached by the precache branch and by the branches that have no pending loads; the
            // returns above skip this destroy.
            if (adObject != null) {
                adObject.destroy();
            }
        } catch (Exception e) {//catch all
            Log.log(e);
            showFailed(true);
        }
    }

    boolean shouldRetryLater(AdRequestType adRequest, AdObjectType adObject) {
        return adRequest.isPrecacheReady();
    }

    protected void onLoadFailedHook(AdRequestType adRequest, AdObjectType adObject, LoadingError adError) {
    }

    abstract void onLoadFailedCleanup(@Nullable AdRequestType adRequest, @Nullable AdObjectType adObject);

    /**
     * Runs from the expiry timer armed in onAdLoaded. Expiry is ignored for a request that is no
     * longer current, or whose index is not inside the manager's request list, for example index 3
     * when there are only 3 requests.
     */
    public void onAdExpired(AdRequestType adRequest, AdObjectType adObject) {
        if (!adManager.isCurrentRequest(adRequest)) {
            return;
        }
        if (adManager.getRequests().size() <= adRequest.getIndex()) {
            return;
        }
        adManager.logEvent("Expired", adObject, null);
        AdStatistics.getInstance().track(adManager.getAdType(), adObject, AdStatistics.StatType.Expired);
        if (isExpirable()) {
            // An expired preloaded object is removed and destroyed, and the request's main loaded
            // ad is kept.
            if (adObject.isPreloaded()) {//preload
                ExpiryTracker.cancel(adObject);

                adRequest.removeAdById(adObject.getId());

                adObject.destroy();
            } else {
                // A regular object is handled only when canReload allows it. Then the timers of
                // all waiting ads are cancelled, and the ads, the waiting set and the state are
                // cleared before the subclass expiry hook and next step run.
                if (adRequest.canReload(adObject)) {
                    ExpiryTracker.cancel(adObject);
                    ExpiryTracker.cancelAll(adRequest.getWaitingAds().values());
                    adRequest.clearAds();
                    adRequest.clearWaiting();
                    adRequest.resetState();
                    onExpiredHook(adRequest, adObject);
                    onExpiredNext(adRequest, adObject);
                }
            }
        } else {
            // When an override turns expiry off, the object is removed and the request is reset
            // without the canReload check and without clearing the waiting ads.
            if (adObject != null) {
                ExpiryTracker.cancel(adObject);
                adRequest.removeAdById(adObject.getId());
            }
            adRequest.clearAds();
            adRequest.resetState();
            onExpiredHook(adRequest, adObject);
            onExpiredNext(adRequest, adObject);
        }
    }

    @Deprecated
    boolean isExpirable() {
        return true;
    }

    abstract void onExpiredHook(AdRequestType adRequest, AdObjectType adObject);

    abstract void onExpiredNext(AdRequestType adRequest, AdObjectType adObject);

    /**
     * In this class it feeds only the ready flag passed to onRequestFinished; a request counts as
     * ready when either its regular or its precache ad is loaded.
     */
    protected boolean isRequestReady(AdRequestType adRequest, AdObjectType adObject) {
        return adRequest.isReady() || adRequest.isPrecacheReady();
    }

    /**
     * Sends request-level load statistics once. It returns early if the request is already tracked
     * or not complete. Otherwise it notifies the network listener, stores the tracked object and
     * sets the tracked flag before the callback and ProtoBuilder.trackLoad, so repeated calls from
     * the load, failure, show and preloadNext paths send nothing more. Exceptions are only logged.
     */
    private void trackLoaded(@NonNull AdRequestType adRequest, @Nullable AdObjectType adObject) {
        try {
            if (adRequest.isStatsTracked()) {
                // statistic already has been collected for given request
                return;
            }
            if (!adRequest.isComplete()) {
                // no need to collect statistic for not ready requests
                return;
            }
            if (Appodeal.networkEventListener != null && !adRequest.isDestroyed()) {
                Appodeal.networkEventListener.onRequestFinished(adManager.getAdTypeId(), isRequestReady(adRequest, adObject));
            }
            adRequest.setTrackedAd(adObject);
            adRequest.setStatsTracked(true);
            if (adManager.getRequestCallback() != null) {
                adManager.getRequestCallback().onRequestTracked(adRequest);
            }
            ProtoBuilder.trackLoad(adRequest, adObject);
        } catch (Exception e) {
            Log.log(e);
        }
    }

    protected boolean shouldTrackLoad(AdRequestType adRequest, AdObjectType adObject) {
        return true;
    }

    /**
     * Does nothing while refresh is disabled. The runnable reads the manager's current request
     * when it runs, not when it is scheduled, so a request that changed during the delay is the
     * one refreshed.
     */
    private void scheduleDelayedRefresh(int millis) {
        if (adManager.isRefreshEnabled()) {
            AdUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    refreshRequest(adManager.getCurrentRequest());
                                    adManager.onRefreshed();
                                } catch (Exception e) {//catch all
                                    Log.log(e);
                                }
                            }
                        }, millis);
        }
    }

    /**
     * The argument is not read here; the decision uses the manager's state. A load starts when the
     * manager has no requests, or when its current request reports needsReload. When requests
     * exist but there is no current one, nothing happens.
     */
    protected void refreshRequest(@Nullable AdRequestType adRequest) {
        if (!adManager.getRequests().isEmpty()) {
            final AdRequest<AdObjectType> currentRequest = adManager.getCurrentRequest();
            if (currentRequest != null && currentRequest.needsReload()) {
                adManager.loadAd(Appodeal.context);
            }
        } else {
            adManager.loadAd(Appodeal.context);
        }
    }

    /**
     * Acts once per request through the closed flag, which is set before the hooks, so a repeated
     * close returns early. A CloseIgnoringAdObject returns before the flag is set, so a later
     * close from another object still counts.
     */
    public void onAdClosed(AdRequestType adRequest, AdObjectType adObject) {
        try {
            if (adRequest == null || adRequest.isClosed()) {
                return;
            }
            if (adObject instanceof CloseIgnoringAdObject) {
                return;
            }
            adRequest.setClosed(true);

            adManager.logEvent("Closed", adObject, null);
            onAdClosedInternal(adRequest, adObject);
            onAdClosedNotify(adRequest, adObject);
            Appodeal.onAdClosed();
        } catch (Exception e) {//catch all
            Log.log(e);
        }
    }

    protected void onAdClosedInternal(AdRequestType adRequest, AdObjectType adObject) {
    }

    protected void onAdClosedNotify(AdRequestType adRequest, AdObjectType adObject) {
    }

    public void onAdFinished(AdRequestType adRequest, AdObjectType adObject) {
        finishAd(adRequest, adObject, null);
    }

    /**
     * Shared by onAdFinished and handleClick. The finished flag is set first, so hooks that call
     * back in here are blocked by the default rule. A "finish" request task is sent with the
     * placement from getPlacement.
     */
    public void finishAd(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType reference) {
        try {
            // Proceeds only when isFinishBlocked returns false. By default that means the request
            // is not finished yet, so the finish event is sent once per request.
            if (!isFinishBlocked(adRequest, adObject, reference)) {
                adRequest.setFinished(true);
                adObject.markFinished();
                adObject.onAdFinished();
                adManager.logEvent("Finished", adObject, null);

                AdStatistics.getInstance().track(adManager.getAdType(), adObject, AdStatistics.StatType.Finish);
                new RequestTask.RequestBuilder<>(Appodeal.context, adRequest, "finish")
                        .setPlacement(getPlacement(adRequest, adObject, reference))
                        .setListener(new RefreshAdListener())
                        .setAdId(adObject.getId())
                        .setAdType(AdTypeConverter.convert(adManager.getAdType()))
                        .build()
                        .execute();
                onFinishedHook(adRequest, adObject, reference);
            }
        } catch (Exception e) { // catch all
            Log.log(e);
        }
    }

    /**
     * Override this to block after finish behaviour.
     */
    protected boolean isFinishBlocked(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adRequest.isFinished();
    }

    protected void onFinishedHook(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType reference) {
    }

    public void onAdShown(AdRequestType adRequest, AdObjectType adObject) {
        showAdInternal(adRequest, adObject, null);
    }

    /**
     * Records an impression once per request, guarded by isShowBlocked (by default, the shown
     * flag). It stops loading, fills in missing load statistics, cancels the object's expiry timer
     * and the manager's show timeout, clears both loaded flags, sends a "show" request task, and
     * updates the manager's last-show info.
     */
    public void showAdInternal(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType reference) {
        try {
            if (adRequest != null && !isShowBlocked(adRequest, adObject, reference)) {
                adRequest.setShown(true);
                adRequest.updateLoading(adManager, false, true);
                if (!adRequest.isStatsTracked()) {
                    trackLoaded(adRequest, adObject);
                }

                ExpiryTracker.cancel(adObject);
                ShowTimeouts.cancelTimeout(adManager.getTimeoutKey());

                if (Appodeal.networkEventListener != null) {
                    Appodeal.networkEventListener.onNetworkShown(adManager.getAdTypeId(), adObject.getNetworkName());
                }
                adManager.logEvent("Shown", adObject, null);

                adRequest.setLoaded(false);
                adRequest.setPrecacheLoaded(false);

                adRequest.setShownAd(adObject);
                adObject.onAdShown(getPlacement(adRequest, adObject, reference).getId());

                AdStatistics.getInstance().track(adManager.getAdType(), adObject, AdStatistics.StatType.Impression);

                new RequestTask.RequestBuilder<AdRequestType>(Appodeal.context, adRequest, "show")
                        .setPlacement(getPlacement(adRequest, adObject, reference))
                        .setListener(new RefreshAdListener())
                        .setAdId(adObject.getId())
                        .setAdType(AdTypeConverter.convert(adManager.getAdType()))
                        .setShowExtras(adManager.getShowExtras())
                        .build().execute();

                LastShowInfo lastShowInfo = adManager.getLastShowInfo();
                if (lastShowInfo != null) {
                    lastShowInfo.setNetworkName(adObject.getNetworkName());
                    lastShowInfo.setAdId(adObject.getId());

                    // The show id comes from getShowTag, by default the object's tag; a null tag
                    // leaves the previously stored show id in place.
                    final String showId = getShowTag(adRequest, adObject, reference);
                    if (showId != null) {
                        lastShowInfo.setShowId(showId);
                    }

                    lastShowInfo.setShowTime(System.currentTimeMillis());
                }

                // A complaint report is built only for enabled objects, and onShownCallback runs
                // only when one is returned.
                if (adObject.isEnabled()) {
                    final ComplainReport report = adObject.createComplainReport(adObject.getNetworkName(), adRequest);
                    if (report != null) {
                        onShownCallback(adRequest, adObject, report);
                    }
                }

                // Hook order: the subclass show hook, then the abstract show-finished step, then
                // cleanup.
                onShowHook(adRequest, adObject, reference);
                onShowFinished(adRequest, adObject, reference);
                onShowCleanup(adRequest);
            }
        } catch (Exception e) {//catch all
            Log.log(e);
        }
    }

    protected void onShownCallback(AdRequestType adRequest, AdObjectType adObject, ComplainReport complainReport) {}

    /**
     * Override this to block any show logic.
     */
    protected boolean isShowBlocked(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adRequest.isShown();
    }

    @Nullable
    protected String getShowTag(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adObject.getTag();
    }

    protected void onShowHook(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType reference) {
    }

    abstract void onShowFinished(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType reference);

    protected void onShowCleanup(AdRequestType adRequest) {
    }

    public void onAdClicked(AdRequestType adRequest, AdObjectType adObject) {
        handleClick(adRequest, adObject, null, null);
    }

    public void onClickWithReference(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        handleClick(adRequest, adObject, referenceObject, null);
    }

    public void onClickWithCallback(AdRequestType adRequest, AdObjectType adObject, RequestTask.RequestListener<AdRequestType> listener) {
        handleClick(adRequest, adObject, null, listener);
    }

    /**
     * Before the click is handled, a request that is not yet shown or not yet finished first gets
     * those events through showAdInternal and finishAd. The click itself is handled once per
     * request through the clicked flag, and a blocked click reports onError to the caller's
     * listener. For example, a click on a never-shown request sends show, finish and then click.
     */
    public void handleClick(AdRequestType adRequest, AdObjectType adObject, @Nullable ReferenceObjectType reference, @Nullable final RequestTask.RequestListener<AdRequestType> listener) {
        try {
            if (canShow(adRequest, adObject, reference)) {
                showAdInternal(adRequest, adObject, reference);
            }

            if (canFinish(adRequest, adObject, reference)) {
                finishAd(adRequest, adObject, reference);
            }

            if (!isClickBlocked(adRequest, adObject, reference)) {
                adRequest.setClicked(true);

                if (Appodeal.networkEventListener != null) {
                    Appodeal.networkEventListener.onNetworkClicked(adManager.getAdTypeId(), adObject.getNetworkName());
                }
                adManager.logEvent("Clicked", adObject, null);
                if (adManager.getLastShowInfo() != null) {
                    adManager.getLastShowInfo().setClickTime(System.currentTimeMillis());
                }
                adObject.onAdClicked();

                AdStatistics.getInstance().track(adManager.getAdType(), adObject, AdStatistics.StatType.Click);
                // Only the click task uses the caller's listener, which may be null; the show and
                // finish tasks use a RefreshAdListener.
                new RequestTask.RequestBuilder<AdRequestType>(Appodeal.context, adRequest, "click")
                        .setPlacement(getPlacement(adRequest, adObject, reference))
                        .setListener(listener)
                        .setAdId(adObject.getId())
                        .setAdType(AdTypeConverter.convert(adManager.getAdType()))
                        .build().execute();

                onClickTracked(adRequest, adObject, reference);
                onClickFinished(adRequest, adObject, reference);
            } else {
                if (listener != null) {
                    listener.onError(adRequest);
                }
            }
        } catch (Exception e) { // catch all
            Log.log(e);
        }
    }

    /**
     * Default guard: a second click on the same request is blocked, and handleClick reports it to
     * the listener as an error.
     */
    protected boolean isClickBlocked(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adRequest.isClicked();
    }

    protected boolean canShow(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType reference) {
        return !adRequest.isShown();
    }

    protected boolean canFinish(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType reference) {
        return !adRequest.isFinished();
    }

    /**
     * By default every request task and the show placement id use the manager's placement;
     * subclasses can pick one per reference.
     */
    protected Placement getPlacement(AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType referenceObject) {
        return adManager.getPlacement();
    }

    abstract void onClickTracked(@Nullable AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType reference);

    abstract void onClickFinished(@Nullable AdRequestType adRequest, AdObjectType adObject, ReferenceObjectType reference);

    /**
     * Looks only at the request right after this one. If it has a pending config, that config is
     * applied first, and then next.getEcpm() is compared with the config's "ecpm" (0 when
     * missing). For example, 0.8 against 1.1, with mode 1 or a ready request, leads to
     * onRequestNext. With 1.1 against 0.8 and a ready request that has not started, its statistics
     * are recorded instead.
     */
    void preloadNext(AdRequestType adRequest) {
        int nextRequestId = adRequest.getIndex() + 1;

        if (nextRequestId < adManager.getRequests().size()) {
            final AdRequestType next = adManager.getRequest(nextRequestId);
            if (next != null && next.getPendingConfig() != null) {
                next.applyConfig(next.getPendingConfig());
                double nextFutureEcpm = next.getPendingConfig().optDouble("ecpm", 0D);

                if (next.getEcpm() < nextFutureEcpm && (next.getMode() == 1 || next.isReady())) {
                    onRequestNext(next);
                } else if (next.isReady() && !next.isStarted()) {
                    trackLoaded(next, next.getLoadedAd());
                }
            }
        }
    }

    /**
     * Stops loading with the same updateLoading flags used on show, then records statistics with
     * no object; trackLoaded still skips requests that are already tracked or not complete.
     */
    void refreshAndRetry(@NonNull AdRequestType adRequest) {
        adRequest.updateLoading(adManager, false, true);
        trackLoaded(adRequest, null);
    }
}
