package com.appodeal.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.config.Placements;
import com.appodeal.ads.utils.AdvertisingIdFetcher;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry point: an app initializes it once with its app key and the ad types it wants,
 * then caches and shows ads of those types and hears of them through the callbacks it sets.
 */
public class Appodeal {

    // Ad types, to combine with |
    public static final int NONE = 0;
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 8;
    public static final int BANNER_TOP = 16;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;
    public static final int NON_SKIPPABLE_VIDEO = 128;
    public static final int MREC = 256;
    public static final int NATIVE = 512;

    public static final String LOG_TAG = "AdsSdk";

    /**
     * The application context and the activity in front, kept from initialize on.
     */
    public static Context context;
    public static Activity currentActivity;
    public static String frameworkName;
    public static String frameworkVersion;

    static boolean isInitializing;
    static boolean isInitialized;
    static boolean adsDisabled;
    static NetworkEventListener networkEventListener;

    private static int requestedAdTypes;
    private static final SessionManager sessionManager = new SessionManager();
    private static final NetworkInitializer networkRegistry = new NetworkInitializer();
    private static NativeAdStore nativeAdStore;

    /**
     * Starts the SDK: asks the ad server for its settings and, once they are applied, starts
     * loading the requested ad types.
     */
    public static void initialize(@NonNull Activity activity, @NonNull String appKey, int adTypes) {
        currentActivity = activity;
        context = activity.getApplicationContext();
        requestedAdTypes |= adTypes;
        if (isInitialized) {
            onInitFinished();
            return;
        }
        if (isInitializing) {
            return;
        }
        isInitializing = true;
        AppodealSettingsHolder.getInstance().setAppKey(appKey);
        ((Application) context).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        AdvertisingIdFetcher.execute(context, new AdvertisingIdFetcher.Callback() {
            @Override
            public void onResult(@NonNull AdvertisingIdFetcher.AdvertisingInfo info) {
                ConsentManager.setAdvertisingId(info.getId());
                ConsentManager.setLimited(info.isLimitAdTracking());
            }
        }, null);
        AdSettingsManager.refresh();
    }

    /**
     * Called once the settings from the server are applied: each requested ad type starts.
     */
    static void onInitFinished() {
        Log.log("Appodeal", "Initialize", String.format("ad types: %s", requestedAdTypes));
        if ((requestedAdTypes & INTERSTITIAL) > 0) {
            InterstitialManager.getQueue().init(context);
            StaticInterstitialManager.getQueue().init(context);
        }
        if ((requestedAdTypes & REWARDED_VIDEO) > 0) {
            RewardedVideo.getQueue().init(context);
        }
        if ((requestedAdTypes & (BANNER | BANNER_BOTTOM | BANNER_TOP | BANNER_VIEW)) > 0) {
            AdViewManager.getQueue().init(context);
        }
        if ((requestedAdTypes & MREC) > 0) {
            AdManager.getQueue().init(context);
        }
        if ((requestedAdTypes & NATIVE) > 0) {
            getNativeAdStore();
            Native.getQueue().init(context);
        }
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    public static String getVersion() {
        return "2.6.0";
    }

    /**
     * Loads ads of the given types now, e.g. for apps that turned auto cache off. A rewarded
     * video loads anew even when one is loaded. In test mode the rewarded video, the video
     * interstitial and the banner load from the debug waterfall.
     *
     * @param skipPrecache true to skip the cheaper precache networks of the rewarded waterfall
     */
    public static void cache(@NonNull Activity activity, int adTypes, boolean skipPrecache) {
        currentActivity = activity;
        if ((adTypes & REWARDED_VIDEO) > 0 && RewardedVideo.getQueue().isInitialized()) {
            VideoBuilders.LoadBuilder builder = new VideoBuilders.LoadBuilder(activity).forceReload();
            if (skipPrecache) {
                builder.skipCache();
            }
            if (AdSettings.testMode) {
                builder.debugMode();
            }
            builder.load();
        }
        for (AdTypeManager manager : getManagers(adTypes & ~REWARDED_VIDEO)) {
            if (!manager.isInitialized()) {
                continue;
            }
            // Out of test mode, debug load options left from it are replaced by the waterfall's.
            boolean debugLeft = !AdSettings.testMode && manager.isDebugLoad();
            if (AdSettings.testMode && manager == InterstitialManager.getQueue()) {
                new InterstitialBuilders.LoadBuilder(activity).enableDebug().load();
            } else if (AdSettings.testMode && manager == AdViewManager.getQueue()) {
                new BannerBuilders.BannerRequestBuilder(activity).enableDebug().load();
            } else if (debugLeft && manager == InterstitialManager.getQueue()) {
                InterstitialManager.load(activity, "video", false, false, true);
            } else if (debugLeft && manager == AdViewManager.getQueue()) {
                new BannerBuilders.BannerRequestBuilder(activity).setForceReload().load();
            } else {
                manager.loadAd(activity);
            }
        }
    }

    /**
     * In test mode networks serve test ads, and a cache or a banner show loads from the debug
     * waterfall.
     */
    public static void setTesting(boolean testing) {
        AdSettings.testMode = testing;
    }

    /**
     * The user's id, age and gender the networks get (while consent allows).
     */
    public static UserSettings getUserSettings() {
        return UserProfileProvider.getUserSettings();
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        if ((adTypes & INTERSTITIAL) > 0) {
            InterstitialController.autoCache = autoCache;
        }
        for (AdTypeManager manager : getManagers(adTypes & ~INTERSTITIAL)) {
            manager.setAutoCache(autoCache);
        }
    }

    public static boolean isLoaded(int adType) {
        for (AdTypeManager manager : getManagers(adType)) {
            AdRequest request = manager.getCurrentRequest();
            if (request != null && !request.isShown() && (request.isReady() || request.isPrecacheLoaded())) {
                return true;
            }
        }
        return false;
    }

    public static boolean show(@NonNull Activity activity, int adType) {
        return show(activity, adType, "default");
    }

    /**
     * Shows a loaded ad of the type for the placement. A video that is still loading is shown as
     * soon as it loads.
     */
    public static boolean show(@NonNull final Activity activity, int adType, String placement) {
        currentActivity = activity;
        if (adType == INTERSTITIAL) {
            boolean showing = InterstitialManager.getQueue().isShowing();
            return StaticInterstitialManager.show(activity, Placements.get(placement))
                    || InterstitialManager.showWithBuilder(activity, Placements.get(placement))
                    || waitToShow(InterstitialManager.getQueue(), showing);
        } else if (adType == REWARDED_VIDEO) {
            boolean showing = RewardedVideo.getQueue().isShowing();
            return RewardedVideo.showRewardedVideo(activity, Placements.get(placement))
                    || waitToShow(RewardedVideo.getQueue(), showing);
        } else if ((adType & (BANNER | BANNER_BOTTOM | BANNER_TOP | BANNER_VIEW)) > 0) {
            AdViewManager.Position position = adType == BANNER_TOP ? AdViewManager.Position.TOP
                    : adType == BANNER_VIEW ? AdViewManager.Position.VIEW : AdViewManager.Position.BOTTOM;
            BannerBuilders.BannerShowBuilder builder = new BannerBuilders.BannerShowBuilder(activity)
                    .setPosition(position).setRequest(Placements.get(placement));
            return (AdSettings.testMode ? builder.enableDebug() : builder).show();
        } else if (adType == MREC) {
            return AdManager.show(activity, Placements.get(placement));
        }
        return false;
    }

    /**
     * A video that is loading is shown by its controller as soon as it loads. A refused show
     * marks no ad as showing, so later shows stay possible.
     */
    private static boolean waitToShow(AdTypeManager manager, boolean showing) {
        if (!showing) {
            manager.setShowingRequest(null);
        }
        AdRequest request = manager.getCurrentRequest();
        if (request != null && request.isLoading() && !request.isShown()) {
            request.setImmediate(true);
        }
        return false;
    }

    public static void hide(@NonNull Activity activity, int adType) {
        if ((adType & (BANNER | BANNER_BOTTOM | BANNER_TOP | BANNER_VIEW)) > 0) {
            AdViewManager.hideBanner(activity);
        } else if (adType == MREC) {
            AdManager.hide(activity);
        }
    }

    /**
     * The id of the BannerView in the app's layout that banners shown with BANNER_VIEW go to.
     */
    public static void setBannerViewId(int bannerViewId) {
        AdViewManager.containerId = bannerViewId;
    }

    public static void setInterstitialCallbacks(@Nullable InterstitialCallbacks callbacks) {
        InterstitialController.callbacks = callbacks != null ? callbacks : InterstitialController.LOGGING;
    }

    public static void setRewardedVideoCallbacks(@Nullable RewardedVideoCallbacks callbacks) {
        RewardedVideo.rewardedVideoCallbacks = new RewardedVideoCallbacksImpl(callbacks);
    }

    public static void setNonSkippableVideoCallbacks(@Nullable NonSkippableVideoCallbacks callbacks) {
        RewardedVideo.nonSkippableCallbacks = new NonSkippableVideoCallbacksImpl(callbacks);
    }

    public static void setBannerCallbacks(@Nullable BannerCallbacks callbacks) {
        AdViewManager.setCallbacks(callbacks);
    }

    public static void setMrecCallbacks(@Nullable MrecCallbacks callbacks) {
        AdManager.setCallbacks(callbacks);
    }

    public static void setNativeCallbacks(@Nullable NativeCallbacks callbacks) {
        NativeCallbackDispatcher.setCallbacks(callbacks);
    }

    public static void setNetworkEventListener(@Nullable NetworkEventListener listener) {
        networkEventListener = listener;
    }

    /**
     * Loaded native ads, up to count, taken out of the store; later loads ask for count ads.
     */
    public static List<NativeAd> getNativeAds(int count) {
        Native.adsPerRequest = Math.max(count, 1);
        List<NativeAd> ads = new ArrayList<>();
        while (ads.size() < count && !getNativeAdStore().ads.isEmpty()) {
            ads.add(getNativeAdStore().ads.remove(0));
        }
        getNativeAdStore().refresh();
        return ads;
    }

    /**
     * The user's answer to the consent dialog.
     */
    public static void updateConsent(boolean consentGiven) {
        ConsentManager.setConsentGiven(consentGiven);
    }

    /**
     * At debug and verbose the networks log too, also those registered later (NetworkLoader).
     */
    public static void setLogLevel(Log.LogLevel logLevel) {
        Log.level = logLevel;
        for (AdTypeManager manager : getManagers(INTERSTITIAL | REWARDED_VIDEO | BANNER | MREC | NATIVE)) {
            for (NetworkAdapter network : manager.getNetworkLoader().getNetworks()) {
                network.setLogging(logLevel != Log.LogLevel.none);
            }
        }
    }

    static NativeAdStore getNativeAdStore() {
        if (nativeAdStore == null) {
            nativeAdStore = new NativeAdStore();
            Native.nativeController = nativeAdStore;
        }
        return nativeAdStore;
    }

    /**
     * Refills the native store after a load ended, when auto cache is on.
     */
    static void updateNativeState() {
        if (Native.getQueue().isAutoCache() && !getNativeAdStore().isFull()) {
            getNativeAdStore().refresh();
        }
    }

    static SessionManager getSessionManager() {
        return sessionManager;
    }

    static NetworkInitializer getNetworkRegistry() {
        return networkRegistry;
    }

    static void prepareShow(int adType) {
        Log.log(AdTypeConverter.convert(adType), "Show", "requested");
    }

    static void onLoadFailed(int adType) {
        Log.log(AdTypeConverter.convert(adType), "Load Failed", "no network of the waterfall loaded");
    }

    /**
     * A full-screen ad closed: the managers check their state again.
     */
    static void onAdClosed() {
        if (currentActivity != null) {
            for (AdTypeManager manager : getManagers(requestedAdTypes)) {
                if (manager.isInitialized()) {
                    manager.onActivityResume(currentActivity);
                }
            }
        }
    }

    private static List<AdTypeManager> getManagers(int adTypes) {
        List<AdTypeManager> managers = new ArrayList<>();
        if ((adTypes & INTERSTITIAL) > 0) {
            managers.add(InterstitialManager.getQueue());
            managers.add(StaticInterstitialManager.getQueue());
        }
        if ((adTypes & REWARDED_VIDEO) > 0) {
            managers.add(RewardedVideo.getQueue());
        }
        if ((adTypes & (BANNER | BANNER_BOTTOM | BANNER_TOP | BANNER_VIEW)) > 0) {
            managers.add(AdViewManager.getQueue());
        }
        if ((adTypes & MREC) > 0) {
            managers.add(AdManager.getQueue());
        }
        if ((adTypes & NATIVE) > 0) {
            managers.add(Native.getQueue());
        }
        return managers;
    }

    /**
     * Follows the app's activities: the one in front, the session, the "init" networks and the
     * managers' loads on resume.
     */
    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            sessionManager.onResume();
            networkRegistry.start(activity);
            for (AdTypeManager manager : getManagers(requestedAdTypes)) {
                manager.setPaused(false);
                if (manager.isInitialized()) {
                    manager.onActivityResume(activity);
                }
            }
        }

        /**
         * While the app is away, no manager refreshes.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            sessionManager.onPause();
            networkRegistry.stop(activity);
            for (AdTypeManager manager : getManagers(requestedAdTypes)) {
                manager.setPaused(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }

    /**
     * Each network's load results, shows and clicks, for an app that follows the waterfall.
     */
    public interface NetworkEventListener {
        void onNetworkLoadResult(int adType, String network, boolean loaded);

        void onNetworkLoadError(int adType, String network, boolean loaded, String error);

        void onRequestFinished(int adType, boolean loaded);

        void onNetworkShown(int adType, String network);

        void onNetworkClicked(int adType, String network);
    }
}
