/*
 * Gives static entry points for static interstitials. getQueue and getInstance build the queue and
 * the controller on first use and then return the same ones. load starts a request, and show
 * checks a series of conditions before asking the loader to show. The nested controller handles
 * load, expiry, show, click and close events. It reports them through InterstitialController and
 * asks the shared queue for the next load.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.ExpiryTracker;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.complain.ComplainInjector;
import com.appodeal.ads.utils.complain.ComplainReport;

/**
 * Static entry points for static (non-video) interstitials: the controller and the queue are
 * created on first use and then shared. Events go to the app through InterstitialController.
 */
public final class StaticInterstitialManager {

    /**
     * The shared controller. getInstance creates it, and tests may set or clear it.
     */
    @VisibleForTesting
    static StaticInterstitialController instance;
    /**
     * The shared queue, built by getQueue around the controller.
     */
    @VisibleForTesting
    static StaticInterstitialQueue queue;

    public static AdTypeManager<AdLoader, InterstitialRequest, StaticInterstitialParams> getQueue() {
        if (queue == null) {
            // getInstance is called here, so building the queue also builds the controller it
            // reports to.
            queue = new StaticInterstitialQueue(getInstance());
        }
        return queue;
    }

    public static AdController<AdLoader, InterstitialRequest, Object> getInstance() {
        if (instance == null) {
            instance = new StaticInterstitialController();
        }
        return instance;
    }

    static void load(Context context, String placement, boolean autoLoad) {
        // The parameters carry the placement name and the auto-load flag; the queue's loadAd
        // creates the request from them.
        getQueue().loadAd(context, (StaticInterstitialParams) new StaticInterstitialParams()
                .setPlacement(placement).setAutoLoad(autoLoad));
    }

    /**
     * Shows the loaded interstitial for the placement. False when there is none or it may not
     * show; true once its network was asked to show it.
     */
    static boolean show(Activity activity, Placement placement) {
        try {
            InterstitialRequest request = getQueue().getCurrentRequest();
            // This runs before any of the checks below, so it is called even when the show is then
            // refused.
            Appodeal.prepareShow(3);
            // Any one of these refuses the show: no current request, queue not initialized,
            // AdUtils.canShow false for the activity, ads disabled, an ad already showing, or the
            // placement refusing type 3 for this request.
            if (request == null || !getQueue().isInitialized() || !AdUtils.canShow(activity)
                    || Appodeal.adsDisabled || getQueue().isShowing() || !placement.canShow(3, request)) {
                return false;
            }
            // The ad object is looked up by placement name and is null when the request holds none
            // under that name.
            AdLoader adLoader = (AdLoader) request.getAdObject(placement.getName());
            if (!request.isReady() || adLoader == null) {
                return false;
            }
            // Queue and request record the placement and the showing request before the loader's
            // show is called. onAdClosedNotify clears the showing request.
            getQueue().setPlacement(placement);
            getQueue().setShowingRequest(request);
            request.setPlacement(placement.getName());
            // The show is counted before the loader's show, so it stays counted even if that call
            // throws.
            placement.trackShow(3);
            adLoader.show(activity, request);
            return true;
        } catch (Exception e) {
            // An exception from the checks or from the show is logged and reported as false.
            Log.log(e);
            return false;
        }
    }

    /**
     * Adds nothing to BaseRequest; it gives the queue its own parameter type.
     */
    static class StaticInterstitialParams extends BaseRequest {
    }

    @VisibleForTesting
    static class StaticInterstitialController extends AdController<AdLoader, InterstitialRequest, Object> {

        @Override
        void performLoad(InterstitialRequest request, AdLoader adLoader) {
            // A load only passes the loader's precache flag to InterstitialController; nothing is
            // shown here.
            InterstitialController.notifyLoaded(adLoader.isPrecache());
        }

        @Override
        void onRequestNext(InterstitialRequest request) {
            getQueue().loadNext(request, 0, false, false);
        }

        @Override
        void onRequestSkipped(InterstitialRequest request) {
            // Differs from onRequestNext only in the third argument, which is true for a skipped
            // request.
            getQueue().loadNext(request, 0, true, false);
        }

        @Override
        protected void onLoadFailedHook(InterstitialRequest request, AdLoader adLoader, LoadingError adError) {
            InterstitialController.notifyLoadFailed();
        }

        @Override
        void onLoadFailedCleanup(@Nullable InterstitialRequest request, @Nullable AdLoader adLoader) {
            // The loader can be null here, so the expiry tracking is cancelled only when one
            // exists.
            if (adLoader != null) {
                ExpiryTracker.cancel(adLoader);
            }
        }

        @Override
        void onExpiredHook(InterstitialRequest request, AdLoader adLoader) {
            // InterstitialController is refreshed before the app hears of the expiry.
            InterstitialController.refresh();
            InterstitialController.callbacks.onInterstitialExpired();
        }

        @Override
        void onExpiredNext(InterstitialRequest request, AdLoader adLoader) {
            // Without auto cache, an expired ad is not replaced until the app loads again.
            if (adManager.isAutoCache()) {
                onRequestNext(request);
            }
        }

        @Override
        void onShowFinished(InterstitialRequest request, AdLoader adLoader, Object reference) {
            // The internal notice comes before the app's onInterstitialShown.
            InterstitialController.notifyShown();
            InterstitialController.callbacks.onInterstitialShown();
        }

        @Override
        protected void onShownCallback(InterstitialRequest request, AdLoader adLoader, ComplainReport report) {
            // The injector is made for its constructor's work; the instance is not kept.
            new ComplainInjector(report);
        }

        @Override
        void onClickTracked(@Nullable InterstitialRequest request, AdLoader adLoader, Object reference) {
            InterstitialController.callbacks.onInterstitialClicked();
        }

        @Override
        void onClickFinished(@Nullable InterstitialRequest request, AdLoader adLoader, Object reference) {
        }

        @Override
        protected void onAdClosedInternal(InterstitialRequest request, AdLoader adLoader) {
            InterstitialController.callbacks.onInterstitialClosed();
        }

        @Override
        protected void onAdClosedNotify(InterstitialRequest request, AdLoader adLoader) {
            // The closed request stops being the showing one before any reload, and with auto
            // cache the reload uses Appodeal.context.
            adManager.setShowingRequest(null);
            if (adManager.isAutoCache()) {
                adManager.loadAd(Appodeal.context);
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static final class StaticInterstitialQueue extends AdTypeManager<AdLoader, InterstitialRequest, StaticInterstitialParams> {

        StaticInterstitialQueue(AdController<AdLoader, InterstitialRequest, ?> controller) {
            // 3 is the same type code that show passes to the placement.
            super(controller, new InterstitialNetworks(), Placements.getDefault(), 3);
        }

        @Override
        protected void initialize(Context context) {
            // The first load uses the "interstitial" placement with auto-load off.
            load(context, "interstitial", false);
        }

        @Override
        protected InterstitialRequest createRequest(StaticInterstitialParams params) {
            return new InterstitialRequest(params);
        }

        @Override
        protected AdLoader createAdObject(NetworkAdapter network, AdParams adParams) {
            return network.createLoader(adParams);
        }

        @Override
        protected String getDisabledKey() {
            return "interstitial_disabled";
        }

        @Override
        public boolean isAutoCache() {
            // Auto cache is read from InterstitialController each time, so changing it there
            // applies here at once.
            return InterstitialController.autoCache;
        }

        @Override
        public void showAd(InterstitialRequest request, AdLoader adLoader) {
            // Shows in Appodeal.currentActivity, not in an activity passed by the caller.
            adLoader.show(Appodeal.currentActivity, request);
        }

        @Override
        public void onActivityResume(Activity activity) {
            InterstitialRequest request = getCurrentRequest();
            // A resume loads again only when there is no request or the current one was already
            // shown, so a ready, unshown ad is kept.
            if (isInitialized() && isAutoCache() && (request == null || request.isShown())) {
                loadAd(activity);
            }
        }
    }
}
