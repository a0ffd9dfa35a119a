/*
 * Shows a banner ad view in an activity and swaps it for the previous one. `show` decides whether
 * to reuse the view in the static field AdViewManager.currentView or a new one from
 * createContainer. It then hosts that view in one of three places: a FrameLayout tagged "Appodeal"
 * added to the activity content, a panel window overlay for the TOP and BOTTOM positions, or a
 * BannerView container for VIEW. Next it updates the static state in AdViewManager and either
 * fades out the old banner or removes it at once. Impression tracking starts only after the swap,
 * through reportShown. The class also builds MRAID views and supplies default load timeouts.
 */
package com.appodeal.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.appodeal.ads.listeners.MraidViewListener;
import com.appodeal.ads.utils.ImpressionTracker;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.callback.FrequencyCap;
import com.appodeal.ads.utils.complain.ComplainLayout;
import com.appodeal.ads.utils.complain.ComplainManager;
import com.appodeal.ads.utils.complain.ComplainReport;
import com.appodeal.iab.mraid.MRAIDView;

import java.lang.ref.WeakReference;

@SuppressWarnings("unchecked")
public abstract class BannerAd<NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams> extends AdObject<BannerRequest, NetworkType, NetworkRequestParams> {

    /**
     * Height in density-independent units, turned into pixels by getHeight; for example 50 at a
     * density of 2.0 gives 100 px.
     */
    public int height;

    public BannerAd(NetworkType networkAdapter) {
        super(networkAdapter);
    }

    /**
     * Supplies the view for a fresh display; a null result makes show return without changing
     * anything.
     */
    public abstract ViewGroup createContainer();

    /**
     * Gives MATCH_PARENT in fullscreen mode; otherwise 728 on tablets or 320 on other devices,
     * scaled by density and rounded. For example, a density of 1.5 gives 480 px on a phone and
     * 1092 px on a tablet.
     */
    protected int getWidth() {
        if (AdViewManager.isFullscreen) {
            return FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            if (AdViewManager.isTablet()) {
                return Math.round(728 * AdUtils.getScreenDensity(Appodeal.context));
            } else {
                return Math.round(320 * AdUtils.getScreenDensity(Appodeal.context));
            }
        }
    }

    protected int getHeight() {
        return Math.round(height * AdUtils.getScreenDensity(Appodeal.context));
    }

    /**
     * When loaded is true the current view is shown again; when false a new container is created.
     * The previous view is removed or faded out once the new one is placed.
     */
    public void show(final Activity activity,
                     final BannerRequest request,
                     AdViewManager.Position currentPosition,
                     boolean loaded,
                     AdViewManager.Position previousPosition) {
        View view;
        View nextCurrentView = AdViewManager.currentView;

        // Reusing a loaded banner needs a current view; with none there is nothing to show.
        if (loaded && nextCurrentView == null) {
            return;
        }

        if (nextCurrentView == null || !loaded) {
            view = createContainer();
        } else {
            view = nextCurrentView;
        }

        if (view == null) {
            return;
        }

        // adding stays true unless the reused view already sits where it belongs, in the same
        // activity at the same position. For VIEW it must also be under the container found by id
        // or the fallback container. In that case it is not added again, only made visible.
        boolean adding = true;
        if (view.equals(nextCurrentView) && view.getParent() != null) {
            if (currentPosition != AdViewManager.Position.VIEW) {
                if (previousPosition != currentPosition) {
                    // The position changed, so the old view is removed and adding stays true,
                    // which adds it again under the new host below.
                    AdViewManager.removeView(nextCurrentView, true, true);
                } else if (!nextCurrentView.getContext().equals(activity)) {
                    AdViewManager.removeView(nextCurrentView, true, true);
                } else {
                    adding = false;
                }
            } else {
                View containerView = activity.findViewById(AdViewManager.containerId);
                View container = containerView != null ? containerView : AdViewManager.fallbackContainer;
                if (previousPosition != currentPosition) {
                    AdViewManager.removeView(nextCurrentView, true, true);
                } else if (!nextCurrentView.getContext().equals(activity)) {
                    AdViewManager.removeView(nextCurrentView, true, true);
                } else if (nextCurrentView.getParent() == null) {
                    AdViewManager.removeView(nextCurrentView, true, true);
                } else if (!nextCurrentView.getParent().equals(container)) {
                    AdViewManager.removeView(nextCurrentView, true, true);
                } else {
                    adding = false;
                }
            }
        }
        // Set when a new host layout is created, or in VIEW mode when the old view sat in a tagged
        // layout. It is handed to removeView as its last argument when the old view goes.
        boolean isAddToFallbackContainer = false;
        FrameLayout layout = null;
        ComplainLayout complainLayout = null;

        // For TOP and BOTTOM, a host layout this class created is found by the "Appodeal" tag on
        // the current view's parent.
        if (currentPosition != AdViewManager.Position.VIEW) {
            if (nextCurrentView != null && nextCurrentView.getParent() != null && nextCurrentView.getParent() instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) nextCurrentView.getParent();
                if (parentView.getTag() != null && parentView.getTag().equals("Appodeal")) {
                    layout = (FrameLayout) nextCurrentView.getParent();
                }
            }

            // A change of position drops the overlay, so a new one with the new gravity is made
            // below.
            if (previousPosition != currentPosition && AdViewManager.overlay != null) {
                AdViewManager.clearOverlay();
            }

            // An overlay with a window token is still attached to a window, so it is reused as the
            // host.
            if (AdViewManager.overlay != null && AdViewManager.overlay.getWindowToken() != null) {
                layout = (FrameLayout) AdViewManager.overlay;
            } else {
                if (layout != null) {
                    // The tagged host is dropped if it is detached, belongs to another activity,
                    // or its size no longer matches. For example, a banner whose height changed
                    // from 50 to 90 no longer matches getHeight. It is also dropped if the
                    // position changed or the old view is from another activity.
                    if (layout.getParent() == null
                            || !layout.getContext().equals(activity)
                            || layout.getHeight() != getHeight()
                            || layout.getLayoutParams().width != getWidth()
                            || previousPosition != currentPosition
                            || !nextCurrentView.getContext().equals(activity)) {
                        layout = null;
                    }
                }
                if (layout == null) {
                    // A fresh host must still be attached to the activity, which the flag and the
                    // getParent check below bring about.
                    layout = createLayout(activity);
                    isAddToFallbackContainer = true;
                }
            }
        } else {
            if (nextCurrentView != null && nextCurrentView.getParent() != null && nextCurrentView.getParent() instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) nextCurrentView.getParent();
                if (parentView.getTag() != null && parentView.getTag().equals("Appodeal")) {
                    layout = (FrameLayout) nextCurrentView.getParent();
                }
            }

            // In VIEW mode the banner goes into a BannerView, so a tagged layout left from a TOP
            // or BOTTOM display is not used as the host.
            if (layout != null && nextCurrentView != null) {
                layout = null;
                isAddToFallbackContainer = true;
            }
        }

        FrameLayout.LayoutParams params;
        // These params size both the host when it is added as content and the banner inside the
        // host.
        params = new FrameLayout.LayoutParams(getWidth(), getHeight());
        switch (currentPosition) {
            case TOP: {
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                if (adding) {
                    // The host is attached only once. With useWindowOverlay, addOverlay posts the
                    // attach, so the banner is added to the host before the host reaches the
                    // window.
                    if (layout.getParent() == null) {
                        if (AdSettings.useWindowOverlay) {
                            addOverlay(activity, layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        } else {
                            activity.addContentView(layout, params);
                        }
                    }
                    layout.addView(view, params);
                    if (isEnabled()) {
                        // The complaint layout returned here is made visible only once the old
                        // banner is gone, or 800 ms later when there is no fade.
                        complainLayout = ComplainManager.attach(activity, buildComplainReport(request, getPlacement()), view, 4, layout);
                    } else {
                        ComplainManager.removeComplain(layout);
                    }
                }
                break;
            }
            case BOTTOM: {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                if (adding) {
                    if (layout.getParent() == null) {
                        if (AdSettings.useWindowOverlay) {
                            addOverlay(activity, layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        } else {
                            activity.addContentView(layout, params);
                        }
                    }
                    layout.addView(view, params);
                    if (isEnabled()) {
                        complainLayout = ComplainManager.attach(activity, buildComplainReport(request, getPlacement()), view, 4, layout);
                    } else {
                        ComplainManager.removeComplain(layout);
                    }
                }
                break;
            }
            case VIEW: {
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // Uses the BannerView found by containerId in the activity, else the fallback
                // container. If neither exists, nothing is added, but the global state below is
                // still updated.
                View container = activity.findViewById(AdViewManager.containerId);
                View bannerViewRoot = container != null ? container : AdViewManager.fallbackContainer;
                if (bannerViewRoot != null) {
                    BannerView bannerView = (BannerView) bannerViewRoot;
                    if (adding) {
                        bannerView.addView(view, params);
                    }
                    // Made visible even when not adding, so a hidden container shows the reused
                    // banner.
                    bannerView.setVisibility(View.VISIBLE);
                    if (isEnabled()) {
                        complainLayout = ComplainManager.attach(activity, buildComplainReport(request, getPlacement()), view, 4, bannerView);
                    } else {
                        ComplainManager.removeComplain(bannerView);
                    }
                }
            }
            default:
                break;
        }

        // Global state points at the new view before the transition, so a later show call treats
        // it as current and the old one as replaced.
        AdViewManager.currentView = view;
        AdViewManager.currentPosition = currentPosition;
        AdViewManager.setCurrentRequest(request);
        AdViewManager.currentView.setVisibility(View.VISIBLE);

        // fade out the previously shown banner before reporting the new one
        final ComplainLayout shownComplainLayout = complainLayout;
        // The fade runs only on API 16 or later, with an unchanged position, a different old view
        // and animation enabled. The old view is brought to the front so it covers the new one
        // while it fades over 800 ms.
        if (Build.VERSION.SDK_INT >= 16
                && AdViewManager.currentPosition == previousPosition
                && nextCurrentView != null
                && !nextCurrentView.equals(view)
                && AdViewManager.animationEnabled) {
            nextCurrentView.bringToFront();
            nextCurrentView.animate()
                    .alpha(0f)
                    .setDuration(800)
                    .withLayer()
                    .setListener(new FadeOutListener(request, this, nextCurrentView, view, shownComplainLayout, currentPosition != AdViewManager.Position.VIEW, isAddToFallbackContainer))
                    .start();
        } else {
            // Without a fade, tracking starts at once and the old view is removed at once. The 800
            // ms delay for the complaint layout matches the fade length.
            reportShown(request, this, view);

            if (!view.equals(nextCurrentView)) {
                // A failure while removing the old view is only logged, so the new banner stays
                // shown.
                try {
                    AdViewManager.removeView(nextCurrentView, currentPosition != AdViewManager.Position.VIEW, isAddToFallbackContainer);
                } catch (Exception e) {
                    Log.log(e);
                }
            }

            AdUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shownComplainLayout != null) {
                        shownComplainLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 800);
        }
    }

    /**
     * Finishes a fade-out swap. view is the old banner, shownView the new one and hideView the
     * complaint layout; hideAfter and fromBanner are passed on to removeView.
     */
    private static class FadeOutListener extends AnimatorListenerAdapter {

        private BannerRequest request;
        private BannerAd owner;
        private View view, shownView, hideView;
        private boolean hideAfter, fromBanner;

        public FadeOutListener(BannerRequest request, BannerAd owner, View view, View shownView, View hideView, boolean hideAfter, boolean fromBanner) {
            this.request = request;
            this.owner = owner;
            this.view = view;
            this.shownView = shownView;
            this.hideView = hideView;
            this.hideAfter = hideAfter;
            this.fromBanner = fromBanner;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Held weakly so AdViewManager can reach the running fade without keeping it alive.
            AdViewManager.animationRef = new WeakReference<>(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            cleanup(animation);

            // Impression tracking starts only now, when the new banner is no longer covered by the
            // old one.
            reportShown(request, owner, shownView);

            if (!shownView.equals(view)) {
                try {
                    AdViewManager.removeView(view, hideAfter, fromBanner);
                } catch (Exception e) {
                    Log.log(e);
                }
            }

            if (hideView != null) {
                hideView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // On cancel the old banner is still removed, but no tracking starts and the complaint
            // layout is not made visible.
            cleanup(animation);
            try {
                AdViewManager.removeView(view, hideAfter, fromBanner);
            } catch (Exception e) {
                Log.log(e);
            }
        }

        /**
         * Detaches every listener, so an end or cancel callback cannot run twice for the same
         * swap, and clears the shared animation reference.
         */
        private void cleanup(Animator animation) {
            animation.removeAllListeners();
            if (view != null) {
                view.clearAnimation();
                if (view.getAnimation() != null) {
                    view.getAnimation().setAnimationListener(null);
                }
                view.animate().setListener(null);
            }
            AdViewManager.animationRef = null;
        }
    }

    /**
     * Tracks the view with the queue's impression timeout, then reports either an impression or a
     * timeout for this request to the AdViewManager instance.
     */
    private static void reportShown(final BannerRequest request, final BannerAd ad, View view) {
        ImpressionTracker.track(ad, view, AdViewManager.getQueue().getImpressionTimeout(), new ImpressionTracker.ImpressionListener() {
            @Override
            public void onImpressionTracked() {
                AdViewManager.getInstance().onBannerImpression(request, ad);
            }

            @Override
            public void onImpressionTimeout() {
                AdViewManager.getInstance().onBannerImpressionTimeout(request, ad);
            }
        }, "Banner");
    }

    /**
     * A host of full width and banner height. The "Appodeal" tag is what lets show recognize this
     * layout later as one it created.
     */
    private FrameLayout createLayout(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getHeight()
        ));
        layout.setTag("Appodeal");
        return layout;
    }

    /**
     * Returns null when the ad JSON has no "id" or any step throws; ComplainManager.attach then
     * gets that null.
     */
    private ComplainReport buildComplainReport(BannerRequest request, String placement) {
        ComplainReport report = null;
        try {
            report = new ComplainReport(placement, getJsonData().getString("id"), request.getRequestId(), getNetworkName(), 4);
        } catch (Exception e) {
            Log.log(e);
        }
        return report;
    }

    /**
     * A single listener serves as both the MRAID listener and the native feature listener of the
     * built view.
     */
    @VisibleForTesting
    MraidViewListener createRequestHandler(BannerRequest request, String placement, long loadingStartTimestamp, FrequencyCap frequencyCap) {
        return new MraidViewListener(request, this, placement, loadingStartTimestamp, frequencyCap);
    }

    /**
     * Builds without a frequency cap, with closing false and loading true.
     */
    public MRAIDView createMraidView(Activity activity, BannerRequest request, String placement, long startTime, final int width, final int height, final boolean isPreLoad, String baseUrl) {
        return buildMraidView(activity, request, placement, startTime, width, height, isPreLoad, null, baseUrl, false, true);
    }

    /**
     * closing is passed to setIsTag and loading to setUseLayout; the markup comes from
     * getAdContent.
     */
    public MRAIDView buildMraidView(Activity activity, BannerRequest request, String placement, long startTime, final int width, final int height, final boolean isPreLoad, FrequencyCap frequencyCap, String baseUrl, boolean closing, boolean loading) {
        MraidViewListener requestHandler = createRequestHandler(request, placement, startTime, frequencyCap);
        return new MRAIDView.builder(activity, getAdContent(), width, height)
                .setBaseUrl(baseUrl)
                .setListener(requestHandler)
                .setNativeFeatureListener(requestHandler)
                .setPreload(isPreLoad)
                .setIsTag(closing)
                .setUseLayout(loading)
                .build();
    }

    @Override
    public int getTimeout(boolean preCaching) {
        // A positive base timeout wins; otherwise 5000 ms applies when precaching and 10000 ms
        // otherwise.
        if (super.getTimeout(preCaching) > 0) {
            return super.getTimeout(preCaching);
        } else {
            return preCaching ? 5000 : 10000;
        }
    }

    public void release() {

    }

    /**
     * Makes every WebView in the tree non-focusable and clears its animation; addOverlay calls it
     * on the panel container after attaching it.
     */
    private void resetView(View view) {
        applyToViews(view, new ViewAction() {
            @Override
            public void apply(View view) {
                view.setFocusable(false);
                view.clearAnimation();
                view.setAnimation(null);
            }
        });
    }

    /**
     * Walks the tree depth first and applies the action only to WebViews. Children of a WebView
     * are not visited, and other leaf views are skipped.
     */
    private void applyToViews(View view, ViewAction action) {
        if (view instanceof WebView) {
            action.apply(view);
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyToViews(viewGroup.getChildAt(i), action);
            }
        }
    }

    private interface ViewAction {
        void apply(View view);
    }

    /**
     * Adds the container as a panel window on top of the activity, retrying until the activity is ready or finishes.
     *
     * @param activity
     * @param container
     * @param gravity
     */
    private void addOverlay(final Activity activity, final ViewGroup container, final int gravity) {
        AdUtils.post(new Runnable() {
            @Override
            public void run() {
                // Retries every 100 ms until the activity is valid, and stops once it finishes.
                if (AdUtils.isActivityValid(activity)) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                    params.gravity = gravity;
                    params.x = 0;

                    // On API 21 and below, a top panel is moved down by the status bar height so
                    // it does not sit under the bar. Later versions use
                    // FLAG_LAYOUT_ATTACHED_IN_DECOR instead.
                    if (((gravity & Gravity.TOP) == Gravity.TOP)
                            && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)) {
                        params.y = AdUtils.getStatusBarHeight(activity);
                    } else {
                        params.y = 0;
                    }

                    params.height = getHeight();
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    // Not focusable, so key and input method focus stay with the activity window
                    // while touches still reach the banner.
                    params.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            android.view.WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        params.flags |= android.view.WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR;
                    }
                    params.format = PixelFormat.TRANSLUCENT;
                    params.windowAnimations = 0;
                    // The decor view's window token makes this panel a child of the activity's
                    // window.
                    params.token = activity.getWindow().getDecorView().getWindowToken();
                    activity.getWindowManager().addView(container, params);
                    resetView(container);
                    // Recorded only after addView returns, so show reuses the overlay only once it
                    // is attached.
                    AdViewManager.overlay = container;
                } else if (AdUtils.canShow(activity)) {
                    AdUtils.postDelayed(this, 100);
                }
            }
        });
    }
}
