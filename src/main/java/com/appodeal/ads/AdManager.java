/*
 * Keeps the MREC ad type's state in static fields: a lazily built controller and queue, the app's
 * MrecCallbacks and the request now on screen. load passes params to the queue. show picks the
 * request's ad for a placement, moves its view into the first MrecView found in the activity's
 * view tree, and tells the controller the ad was shown only once an impression is tracked.
 * MrecController turns load, failure, expiry, show and click events into callback posts on the
 * main thread; when auto cache is on, it starts a new load after a show or an expiry. Hiding, or
 * showing a different request, destroys the previous request's shown ad.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.ExpiryTracker;
import com.appodeal.ads.utils.ImpressionTracker;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.LogMessages;
import com.appodeal.ads.utils.complain.ComplainManager;
import com.appodeal.ads.utils.complain.ComplainReport;

/**
 * Static entry points for MRECs (300x250): the controller and the manager are created on first
 * use and then shared. A loaded MREC is shown in the MrecView of the app's layout.
 */
public final class AdManager {

    /**
     * Set through setCallbacks; while it is null, events are only logged.
     */
    @Nullable
    private static MrecCallbacks callbacks;
    /**
     * The request whose MREC is on screen.
     */
    @Nullable
    private static MrecRequest shownRequest;

    /**
     * Built lazily by getInstance and package-visible so that tests can reset or replace it.
     */
    @VisibleForTesting
    static MrecController instance;
    @VisibleForTesting
    static MrecQueue queue;

    /**
     * The queue is built with getInstance(), so calling getQueue first also creates the
     * controller.
     */
    public static AdTypeManager<AdShower, MrecRequest, MrecParams> getQueue() {
        if (queue == null) {
            queue = new MrecQueue(getInstance());
        }
        return queue;
    }

    public static AdController<AdShower, MrecRequest, Object> getInstance() {
        if (instance == null) {
            instance = new MrecController();
        }
        return instance;
    }

    static void setCallbacks(@Nullable MrecCallbacks callbacks) {
        AdManager.callbacks = callbacks;
    }

    /**
     * autoLoad rides in the params, and the request built from them copies the placement name in
     * its constructor.
     */
    static void load(Context context, String placement, boolean autoLoad) {
        getQueue().loadAd(context, (MrecParams) new MrecParams().setPlacement(placement).setAutoLoad(autoLoad));
    }

    /**
     * Shows the loaded MREC for the placement in the activity's MrecView, in place of the one shown
     * before. False when there is none, it may not show or the activity has no MrecView.
     */
    static boolean show(Activity activity, Placement placement) {
        try {
            // 256 is the MREC ad type code used throughout this class, matching
            // AdRequest.getAdType.
            Appodeal.prepareShow(256);
            final MrecRequest request = getQueue().getCurrentRequest();
            // Each of these returns false without a log: no current request, an uninitialized
            // queue, an activity that may not show, ads disabled, blocked settings, or a placement
            // that refuses this MREC.
            if (request == null || !getQueue().isInitialized() || !AdUtils.canShow(activity) || Appodeal.adsDisabled
                    || AppodealSettingsHolder.getInstance().getSettings().isBlocked() || !placement.canShow(256, request)) {
                return false;
            }
            // A loaded ad that targets this placement is preferred over the request's loaded ad;
            // see AdRequest.getAdObject.
            final AdShower adShower = (AdShower) request.getAdObject(placement.getName());
            MrecView container = findMrecView(activity.getWindow().getDecorView());
            // A precache load counts as showable. This is the only failure branch that logs its
            // reason.
            if (!(request.isReady() || request.isPrecacheLoaded()) || adShower == null || container == null) {
                getQueue().log("Show Failed", container == null ? "no MrecView in the activity" : "not loaded");
                return false;
            }
            ViewGroup view = adShower.getView();
            // A shower without a view returns false before any state changes, so the MREC already
            // shown stays.
            if (view == null) {
                return false;
            }
            // Recorded before the view moves, so the previous request's ad is destroyed before the
            // new view replaces it.
            setShownRequest(request);
            getQueue().setPlacement(placement);
            request.setPlacement(placement.getName());
            adShower.setPlacement(placement.getName());
            placement.trackShow(256);
            // addView throws IllegalStateException for a view that still has a parent, so the view
            // is detached from any old parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Emptying the container first keeps a single MREC in it, centered at the shower's own
            // size.
            container.removeAllViews();
            container.addView(view, new FrameLayout.LayoutParams(adShower.getWidth(), adShower.getHeight(), Gravity.CENTER));
            container.setVisibility(View.VISIBLE);
            // The complaint overlay is attached only for an enabled ad.
            if (adShower.isEnabled()) {
                ComplainReport report = new ComplainReport(placement.getName(), adShower.getId(), request.getRequestId(),
                        adShower.getNetworkName(), 256);
                ComplainManager.attach(activity, report, view, 256, container).setVisibility(View.VISIBLE);
            }
            // Shown once the view is on screen.
            ImpressionTracker.track(adShower, view, 0, new ImpressionTracker.ImpressionListener() {
                @Override
                public void onImpressionTracked() {
                    getInstance().onAdShown(request, adShower);
                }

                @Override
                public void onImpressionTimeout() {
                }
            }, "Mrec");
            return true;
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }

    static void hide(Activity activity) {
        // Clearing shownRequest afterwards also destroys the shown ad through setShownRequest.
        MrecView container = findMrecView(activity.getWindow().getDecorView());
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        setShownRequest(null);
    }

    /**
     * The MREC of the request shown before, if another, is destroyed.
     */
    private static void setShownRequest(@Nullable MrecRequest request) {
        // Showing the same request again keeps its ad; only a different request, or null, destroys
        // the old one.
        if (shownRequest != null && shownRequest != request && shownRequest.getShownAd() != null) {
            shownRequest.getShownAd().destroy();
        }
        shownRequest = request;
        // The queue is updated too, so its showing request matches the one on screen.
        getQueue().setShowingRequest(request);
    }

    @Nullable
    private static MrecView findMrecView(View view) {
        if (view instanceof MrecView) {
            return (MrecView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MrecView found = findMrecView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static class MrecParams extends BaseRequest {
    }

    /**
     * Hands the event to the app on the main thread, if it set callbacks.
     */
    private static void post(final String message, final Runnable event) {
        Log.log("Mrec", message, Log.LogLevel.verbose);
        if (callbacks != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, since the callbacks may have been cleared
                    // after the event was queued.
                    if (callbacks != null) {
                        event.run();
                    }
                }
            });
        }
    }

    /**
     * Controller of MRECs: reports to the app's MrecCallbacks; after a show the next MREC loads.
     */
    @VisibleForTesting
    static class MrecController extends AdController<AdShower, MrecRequest, Object> {

        @Override
        void performLoad(MrecRequest request, final AdShower adShower) {
            // Only reports the load; the ad stays in the request for show to use.
            post(LogMessages.LOADED, new Runnable() {
                @Override
                public void run() {
                    callbacks.onMrecLoaded(adShower.isPrecache());
                }
            });
        }

        @Override
        void onRequestNext(MrecRequest request) {
            // This and onRequestSkipped differ only in loadNext's third argument, which is true
            // for a skipped request.
            adManager.loadNext(request, 0, false, false);
        }

        @Override
        void onRequestSkipped(MrecRequest request) {
            adManager.loadNext(request, 0, true, false);
        }

        @Override
        protected void onLoadFailedHook(MrecRequest request, AdShower adShower, LoadingError adError) {
            // The SDK-wide failure hook for type 256 runs before the app is told.
            Appodeal.onLoadFailed(256);
            post(LogMessages.FAILED_TO_LOAD, new Runnable() {
                @Override
                public void run() {
                    callbacks.onMrecFailedToLoad();
                }
            });
        }

        @Override
        void onLoadFailedCleanup(@Nullable MrecRequest request, @Nullable AdShower adShower) {
            // adShower may be null here; expiry tracking is cancelled only for an existing shower.
            if (adShower != null) {
                ExpiryTracker.cancel(adShower);
            }
        }

        @Override
        void onExpiredHook(MrecRequest request, AdShower adShower) {
            post(LogMessages.EXPIRED, new Runnable() {
                @Override
                public void run() {
                    callbacks.onMrecExpired();
                }
            });
        }

        @Override
        void onExpiredNext(MrecRequest request, AdShower adShower) {
            // After an expiry, a new load starts only with auto cache on; otherwise nothing loads
            // from here.
            if (adManager.isAutoCache()) {
                onRequestNext(request);
            }
        }

        @Override
        protected void onShowHook(MrecRequest request, AdShower adShower, @Nullable Object reference) {
            // With auto cache on, the next MREC starts loading with the stored Appodeal.context as
            // soon as one is shown.
            if (adManager.isAutoCache()) {
                adManager.loadAd(Appodeal.context);
            }
        }

        @Override
        void onShowFinished(MrecRequest request, AdShower adShower, Object reference) {
            post(LogMessages.SHOWN, new Runnable() {
                @Override
                public void run() {
                    callbacks.onMrecShown();
                }
            });
        }

        @Override
        void onClickTracked(@Nullable MrecRequest request, AdShower adShower, Object reference) {
            post(LogMessages.CLICKED, new Runnable() {
                @Override
                public void run() {
                    callbacks.onMrecClicked();
                }
            });
        }

        /**
         * A finished click needs no report for MRECs.
         */
        @Override
        void onClickFinished(@Nullable MrecRequest request, AdShower adShower, Object reference) {
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static final class MrecQueue extends AdTypeManager<AdShower, MrecRequest, MrecParams> {

        MrecQueue(AdController<AdShower, MrecRequest, ?> controller) {
            // Uses the default placements and the MREC type code 256.
            super(controller, new MrecNetworks(), Placements.getDefault(), 256);
        }

        @Override
        protected void initialize(Context context) {
            // Initialization loads the placement named mrec with autoLoad off.
            load(context, "mrec", false);
        }

        @Override
        protected MrecRequest createRequest(MrecParams params) {
            return new MrecRequest(params);
        }

        @Override
        protected AdShower createAdObject(NetworkAdapter network, AdParams adParams) {
            return network.createShower(adParams);
        }

        @Override
        protected String getDisabledKey() {
            return "mrec_disabled";
        }

        @Override
        public void onActivityResume(Activity activity) {
            MrecRequest request = getCurrentRequest();
            // On resume a load starts only when auto cache is on and there is no current request
            // or its ad was already shown, so a loaded, unshown MREC is kept.
            if (isInitialized() && isAutoCache() && (request == null || request.isShown())) {
                loadAd(activity);
            }
        }
    }

    private AdManager() {
    }
}
