/* Stand-in for the Chartboost SDK (com.chartboost.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK entry point. Ads are cached and shown by location and reported to the one delegate of the
 * process; a cache fills, on the main looper, once the SDK was started with an app id and a
 * signature. Ads show from the host activity, the one last handed to onCreate, onStart or
 * onResume; a shown ad is reported displayed at once, click, completion and close when a test asks.
 */
public class Chartboost {
    public enum CBFramework {
        CBFrameworkUnity
    }

    public enum CBPIDataUseConsent {
        UNKNOWN,
        NO_BEHAVIORAL,
        YES_BEHAVIORAL
    }

    /** When true, every cache of this SDK reports no fill. Tests set it; false by default. */
    public static boolean noFill;
    /** The app id of the start call; the consent last set; the host activity. */
    public static String appId;
    public static CBPIDataUseConsent piDataUseConsent;
    public static Activity hostActivity;

    private static boolean started;
    private static ChartboostDelegate delegate;
    /** Cached ads, as "i" (interstitial) or "r" (rewarded video) and the location. */
    private static final Set<String> cached = new HashSet<>();
    private static String showing;

    public static void onCreate(Activity activity) {
        hostActivity = activity;
    }

    public static void onStart(Activity activity) {
        hostActivity = activity;
    }

    public static void onResume(Activity activity) {
        hostActivity = activity;
    }

    public static String getSDKVersion() {
        return "7.3.1";
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        started = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
    }

    /**
     * Logging, auto-caching, the SDK's own lifecycle callbacks and the framework name are options
     * of the real SDK that the stand-in does not need.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setActivityCallbacks(boolean enabled) {
    }

    public static void setFramework(CBFramework framework, String version) {
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
        piDataUseConsent = consent;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {
        cache("i" + location);
    }

    public static void cacheRewardedVideo(String location) {
        cache("r" + location);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains("i" + location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains("r" + location);
    }

    public static void showInterstitial(String location) {
        show("i" + location);
    }

    public static void showRewardedVideo(String location) {
        show("r" + location);
    }

    public static void click() {
        if (showing.startsWith("i")) {
            delegate.didClickInterstitial(showing.substring(1));
        } else {
            delegate.didClickRewardedVideo(showing.substring(1));
        }
    }

    /**
     * A watched rewarded video; an interstitial tells no completion.
     */
    public static void complete() {
        if (showing.startsWith("r")) {
            delegate.didCompleteRewardedVideo(showing.substring(1), 1);
        }
    }

    public static void close() {
        if (showing.startsWith("i")) {
            delegate.didDismissInterstitial(showing.substring(1));
        } else {
            delegate.didDismissRewardedVideo(showing.substring(1));
        }
    }

    private static void cache(final String key) {
        final CBError.CBImpressionError error = !started ? CBError.CBImpressionError.SESSION_NOT_STARTED
                : noFill ? CBError.CBImpressionError.NO_AD_FOUND : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                cached.add(key);
            }
            String location = key.substring(1);
            if (key.startsWith("i")) {
                if (error == null) {
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, error);
                }
            } else if (error == null) {
                delegate.didCacheRewardedVideo(location);
            } else {
                delegate.didFailToLoadRewardedVideo(location, error);
            }
        });
    }

    private static void show(String key) {
        String location = key.substring(1);
        boolean interstitial = key.startsWith("i");
        if (hostActivity == null || !cached.remove(key)) {
            CBError.CBImpressionError error = hostActivity == null ? CBError.CBImpressionError.NO_HOST_ACTIVITY
                    : CBError.CBImpressionError.NO_AD_FOUND;
            if (interstitial) {
                delegate.didFailToLoadInterstitial(location, error);
            } else {
                delegate.didFailToLoadRewardedVideo(location, error);
            }
            return;
        }
        showing = key;
        if (interstitial) {
            delegate.didDisplayInterstitial(location);
        } else {
            delegate.didDisplayRewardedVideo(location);
        }
    }
}
