package com.appodeal.ads;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.ExpiryTracker;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.LogMessages;
import com.appodeal.ads.utils.complain.ComplainLayout;
import com.appodeal.ads.utils.complain.ComplainManager;

import java.lang.ref.WeakReference;

/**
 * Static entry points for banners (320x50, 728x90 on tablets): the controller and the manager are
 * created on first use and then shared, and the banner on screen is kept here. A shown banner is
 * refreshed once it has been visible for the server's refresh delay: the next banner loads and
 * takes its place.
 */
public final class AdViewManager {

    public enum Position {
        TOP, BOTTOM, VIEW
    }

    /**
     * Banners fill the screen's width instead of 320 or 728 dp.
     */
    static boolean isFullscreen = false;
    /**
     * Banners fade into each other.
     */
    static boolean animationEnabled = true;
    /**
     * The id of the BannerView in the app's layout for Position.VIEW; the BannerView attached last
     * stands in when the id finds nothing.
     */
    static int containerId;
    @Nullable
    static View fallbackContainer;
    /**
     * The banner on screen, where it is and its request.
     */
    @Nullable
    static View currentView;
    @Nullable
    static Position currentPosition;
    @Nullable
    static BannerRequest currentRequest;
    /**
     * The window that holds top and bottom banners when AdSettings.useWindowOverlay is set.
     */
    @Nullable
    static ViewGroup overlay;
    @Nullable
    static WeakReference<Animator> animationRef;

    @Nullable
    private static BannerCallbacks callbacks;

    @VisibleForTesting
    static BannerController instance;
    @VisibleForTesting
    static BannerManager queue;

    public static BannerManager getQueue() {
        if (queue == null) {
            queue = new BannerManager(getInstance());
        }
        return queue;
    }

    public static BannerController getInstance() {
        if (instance == null) {
            instance = new BannerController();
        }
        return instance;
    }

    static void setCallbacks(@Nullable BannerCallbacks callbacks) {
        AdViewManager.callbacks = callbacks;
    }

    static void loadBanner(Context context, String placement, Position position, boolean autoLoad, boolean skipCache, boolean forceReload) {
        BannerParams params = (BannerParams) new BannerParams(position)
                .setPlacement(placement)
                .setAutoLoad(autoLoad)
                .setSkipCache(skipCache)
                .setForceReload(forceReload);
        getQueue().loadAd(context, params);
    }

    /**
     * Shows the loaded banner at the position. The banner on screen moves there when no newer
     * one is loaded. Without a loaded banner a load starts, and its banner shows as soon as it
     * loads; false is returned then.
     *
     * @param type the load placement of that load, e.g. "banner_320"
     */
    static boolean showBanner(Activity activity, Placement placement, String type, Position position, boolean debug) {
        try {
            BannerManager manager = getQueue();
            if (!manager.isInitialized()) {
                manager.log("Show Failed", "isn't initialized");
                return false;
            }
            Appodeal.prepareShow(4);
            manager.setPlacement(placement);
            if (!AdUtils.canShow(activity) || Appodeal.adsDisabled
                    || AppodealSettingsHolder.getInstance().getSettings().isBlocked()) {
                return false;
            }
            BannerRequest request = manager.getCurrentRequest();
            manager.log("Show", String.format("type: %s, debug: %s, position: %s, isLoaded: %s, isLoading: %s, placement: '%s'",
                    type, debug, position, request != null && request.isLoaded(), request != null && request.isLoading(), placement.getName()));
            boolean ready = request != null && !request.isShown()
                    && (request.isReady() || request.isPrecacheLoaded() || request.isLoadedFor(placement.getName()));
            if (currentView != null && currentRequest != null && (!ready || request == currentRequest)) {
                // The banner on screen is shown again: in this activity and at this position.
                return display(activity, currentRequest, position, true);
            }
            if (!placement.canShow(4, request)) {
                return false;
            }
            if (ready) {
                return display(activity, request, position, false);
            }
            // A debug show waits for the debug banner.
            loadBanner(activity, debug ? "debug_" + type : type, position, false, false, false);
            request = manager.getCurrentRequest();
            if (request != null && request.isLoading() && !request.isShown()) {
                request.setShowPosition(position);
                request.setImmediate(true);
            }
        } catch (Exception e) {
            Log.log(e);
        }
        return false;
    }

    /**
     * Puts the request's banner on screen; with reuse, the view already on screen is moved.
     */
    private static boolean display(Activity activity, BannerRequest request, Position position, boolean reuse) {
        if (!AdUtils.canShow(activity)) {
            return false;
        }
        Placement placement = getQueue().getPlacement();
        BannerAd bannerAd = (BannerAd) request.getAdObject(placement.getName());
        if (bannerAd == null) {
            return false;
        }
        request.setImmediate(false);
        request.setPlacement(placement.getName());
        bannerAd.setPlacement(placement.getName());
        if (!reuse) {
            placement.trackShow(4);
        }
        // A fade still running would remove its view after the new banner is placed.
        if (animationRef != null && animationRef.get() != null) {
            animationRef.get().cancel();
        }
        bannerAd.show(activity, request, position, reuse, currentPosition);
        return true;
    }

    static void hideBanner(Activity activity) {
        if (animationRef != null && animationRef.get() != null) {
            animationRef.get().cancel();
        }
        View view = currentView;
        currentView = null;
        setCurrentRequest(null);
        BannerRequest request = getQueue().getCurrentRequest();
        if (request != null) {
            request.setImmediate(false);
        }
        removeView(view, true, true);
        clearOverlay();
    }

    /**
     * Records the request whose banner is on screen; the manager keeps it until another one
     * replaces it. The banner it replaces is destroyed once its fade is over.
     */
    static void setCurrentRequest(@Nullable BannerRequest request) {
        BannerRequest previous = currentRequest;
        currentRequest = request;
        getQueue().setShowingRequest(request);
        final BannerAd replaced = previous != null && previous != request ? previous.getShownAd() : null;
        if (replaced != null) {
            AdUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replaced.destroy();
                }
            }, 1000);
        }
    }

    /**
     * A 728x90 banner fits the screen.
     */
    public static boolean isTablet() {
        return Appodeal.context.getResources().getConfiguration().smallestScreenWidthDp >= 728;
    }

    /**
     * Takes a banner view out of its parent.
     *
     * @param hideBannerView true to hide a BannerView that is left without a banner
     * @param removeLayout   true to remove a top or bottom layout that is left without a banner
     */
    static void removeView(@Nullable View view, boolean hideBannerView, boolean removeLayout) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) parent;
        container.removeView(view);
        if (hasBanner(container)) {
            return;
        }
        ComplainManager.removeComplain(container);
        if (container instanceof BannerView) {
            if (hideBannerView) {
                container.setVisibility(View.GONE);
            }
        } else if (removeLayout && "Appodeal".equals(container.getTag())) {
            if (container == overlay) {
                clearOverlay();
            } else if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }

    private static boolean hasBanner(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof ComplainLayout)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the overlay window, so the next top or bottom banner gets a new one.
     */
    static void clearOverlay() {
        ViewGroup window = overlay;
        overlay = null;
        if (window != null && window.getWindowToken() != null) {
            try {
                ((Activity) window.getContext()).getWindowManager().removeViewImmediate(window);
            } catch (Exception e) {
                Log.log(e);
            }
        }
    }

    /**
     * Load options of a banner; the position is where its banner goes when a show waits for it.
     */
    static class BannerParams extends BaseRequest {
        final Position position;

        BannerParams(Position position) {
            this.position = position;
        }
    }

    /**
     * Controller of banners: reports to the app's BannerCallbacks and puts a loaded banner on
     * screen when a show waits for it or when it replaces the banner on screen.
     */
    @VisibleForTesting
    public static class BannerController extends AdController<BannerAd, BannerRequest, Object> {

        /**
         * The banner became visible.
         */
        public void onBannerImpression(BannerRequest request, BannerAd bannerAd) {
            onAdShown(request, bannerAd);
        }

        /**
         * The banner stayed visible for the refresh delay: the next one loads and replaces it.
         */
        public void onBannerImpressionTimeout(BannerRequest request, BannerAd bannerAd) {
            if (adManager.isRefreshEnabled()) {
                adManager.loadAd(Appodeal.context);
            }
        }

        @Override
        void performLoad(final BannerRequest request, final BannerAd bannerAd) {
            Log.log("Banner", LogMessages.LOADED, Log.LogLevel.verbose);
            post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onBannerLoaded(bannerAd.height, bannerAd.isPrecache());
                }
            });
            AdUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (request.isImmediate()) {
                        display(Appodeal.currentActivity, request, request.getShowPosition(), false);
                    } else if (currentView != null && currentRequest != request
                            && currentView.getContext() instanceof Activity) {
                        display((Activity) currentView.getContext(), request, currentPosition, false);
                    }
                }
            });
        }

        @Override
        void onRequestNext(BannerRequest request) {
            adManager.loadNext(request, 0, false, false);
        }

        @Override
        void onRequestSkipped(BannerRequest request) {
            adManager.loadNext(request, 0, true, false);
        }

        @Override
        protected void onLoadFailedHook(BannerRequest request, BannerAd bannerAd, LoadingError adError) {
            Appodeal.onLoadFailed(4);
            Log.log("Banner", LogMessages.FAILED_TO_LOAD, Log.LogLevel.verbose);
            post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onBannerFailedToLoad();
                }
            });
        }

        @Override
        void onLoadFailedCleanup(@Nullable BannerRequest request, @Nullable BannerAd bannerAd) {
            if (bannerAd != null) {
                ExpiryTracker.cancel(bannerAd);
            }
        }

        @Override
        void onExpiredHook(BannerRequest request, BannerAd bannerAd) {
            Log.log("Banner", LogMessages.EXPIRED, Log.LogLevel.verbose);
            post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onBannerExpired();
                }
            });
        }

        @Override
        void onExpiredNext(BannerRequest request, BannerAd bannerAd) {
            if (adManager.isAutoCache()) {
                onRequestNext(request);
            }
        }

        @Override
        void onShowFinished(BannerRequest request, BannerAd bannerAd, Object reference) {
            Log.log("Banner", LogMessages.SHOWN, Log.LogLevel.verbose);
            post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onBannerShown();
                }
            });
        }

        @Override
        void onClickTracked(@Nullable BannerRequest request, BannerAd bannerAd, Object reference) {
            Log.log("Banner", LogMessages.CLICKED, Log.LogLevel.verbose);
            post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onBannerClicked();
                }
            });
        }

        @Override
        void onClickFinished(@Nullable BannerRequest request, BannerAd bannerAd, Object reference) {
        }

        /**
         * Hands the event to the app on the main thread, if it set callbacks.
         */
        private static void post(final Runnable event) {
            if (callbacks != null) {
                AdUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            event.run();
                        }
                    }
                });
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public static final class BannerManager extends AdTypeManager<BannerAd, BannerRequest, BannerParams> {

        BannerManager(AdController<BannerAd, BannerRequest, ?> controller) {
            super(controller, new BannerNetworks(), Placements.getDefault(), 4);
        }

        @Override
        protected void initialize(Context context) {
            new BannerBuilders.BannerRequestBuilder(context).load();
        }

        @Override
        protected BannerRequest createRequest(BannerParams params) {
            return new BannerRequest(params, params.position);
        }

        @Override
        protected BannerAd createAdObject(NetworkAdapter network, AdParams adParams) {
            return network.createBanner(adParams);
        }

        @Override
        protected String getDisabledKey() {
            return "banner_disabled";
        }

        @Override
        public void onActivityResume(Activity activity) {
            BannerRequest request = getCurrentRequest();
            if (isInitialized() && isAutoCache() && (request == null || !request.isShown())) {
                loadAd(activity);
            }
        }

        /**
         * The time a banner stays visible before the next one replaces it.
         */
        int getImpressionTimeout() {
            return getRefreshDelay();
        }
    }

    private AdViewManager() {
    }
}
