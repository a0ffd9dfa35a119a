/*
 * Connects the mediation layer to the Chartboost SDK, supplying video, loader and rewarded video
 * objects built around this adapter. The constructor registers callbacks once per process. These
 * callbacks forward create, start and resume events of activities other than CBImpressionActivity
 * to the SDK. loadAd pushes the current consent choice on every call. It starts the SDK with the
 * id and signature from the ad's JSON only until a start has gone through, then hands back an
 * empty result. The started and sandbox flags are static, so every instance sees the same values.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.loader.ChartboostLoader;
import com.appodeal.ads.rewardedvideo.ChartboostRewardedVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.FileUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.lifecycle.ActivityCallbacks;
import com.appodeal.ads.utils.lifecycle.ActivityCallbacksAdapter;
import com.appodeal.ads.utils.lifecycle.ActivityType;
import com.appodeal.ads.video.ChartboostVideo;
import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

import java.io.File;

import org.json.JSONException;

public class ChartboostNetwork extends NetworkAdapter<ChartboostNetwork.ChartboostLoadResult> {

    /**
     * All six sandbox accessors below share this one static value: each getter returns it and each
     * setter overwrites it, so the three pairs are interchangeable.
     */
    private static boolean sandboxEnabled = false;
    /**
     * Set once the SDK start call is made, so the start block runs at most once per process.
     */
    private static boolean started = false;

    /**
     * Static guard, so only the first instance constructed adds the lifecycle callbacks to
     * ActivityType.NotAd and later instances do not add them again.
     */
    private static boolean callbacksRegistered = false;
    /**
     * Per-instance level that is read only inside the start block of loadAd; changing it after the
     * SDK has started is not passed on by this class.
     */
    private CBLogging.Level logLevel = CBLogging.Level.NONE;
    // Forwards lifecycle events of activities other than Chartboost's own to Chartboost
    private static final ActivityCallbacks activityCallbacks = new ActivityCallbacksAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Compares exact classes, so only CBImpressionActivity itself is skipped.
            if (!activity.getClass().
                    equals(CBImpressionActivity.class)) {
                Chartboost.onCreate(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (!activity.getClass().
                    equals(CBImpressionActivity.class)) {
                    Chartboost.onStart(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!activity.getClass().
                    equals(CBImpressionActivity.class)) {
                Chartboost.onResume(activity);
            }
        }
    };

    public ChartboostNetwork(AdapterParams params) {
        super(params);
        if (!callbacksRegistered) {
            callbacksRegistered = true;
            ActivityType.NotAd.addCallbacks(activityCallbacks);
        }
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams params) {
        return new ChartboostVideo(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams params) {
        return new ChartboostLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams params) {
        return new ChartboostRewardedVideo(this);
    }

    @Override
    public String getSdkVersion() {
        return Chartboost.getSDKVersion();
    }

    @Override
    public void setLogging(boolean logging) {
        // true maps to ALL and false to NONE; there is no level in between.
        if (logging) {
            logLevel = CBLogging.Level.ALL;
        }
        else {
            logLevel = CBLogging.Level.NONE;
        }
    }

    public boolean isSandboxEnabled() {
        return sandboxEnabled;
    }

    public void setSandboxEnabled(boolean enabled) {
        sandboxEnabled = enabled;
    }

    public boolean isSandboxActive() {
        return sandboxEnabled;
    }

    public void setSandboxActive(boolean active) {
        sandboxEnabled = active;
    }

    public boolean isSandboxReady() {
        return sandboxEnabled;
    }

    public void setSandboxReady(boolean ready) {
        sandboxEnabled = ready;
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<ChartboostLoadResult> callback) throws JSONException {
        // Consent is refreshed before the start check, so a changed consent state reaches the SDK
        // on every load, not only the first.
        updatePrivacyConsent(activity);
        if (!isStarted()) {
            // getString throws JSONException if either key is missing; started is set only after
            // this call, so a failed read leaves the SDK unstarted and the next load tries again.
            Chartboost.startWithAppId(activity, adParams.getJsonData()
                    .getString("chartboost_id"), adParams.getJsonData()
                    .getString("chartboost_signature"));
            started = true;
            Chartboost.setLoggingLevel(logLevel);
            Chartboost.setAutoCacheAds(false);
            // The SDK's own activity callbacks are turned off; lifecycle events reach it through
            // activityCallbacks and through the direct onCreate and onStart calls that follow,
            // which cover the loading activity that may already have passed those stages.
            Chartboost.setActivityCallbacks(false);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);

            // The framework is reported only when the name equals unity in any letter case and a
            // non-empty version is set; for example, name UNITY with an empty version sends
            // nothing.
            if (!TextUtils.isEmpty(Appodeal.frameworkName) && "unity".equalsIgnoreCase(Appodeal.frameworkName)) {
                if (!TextUtils.isEmpty(Appodeal.frameworkVersion)) {
                    Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity, Appodeal.frameworkVersion);
                }
            }
        }
        // The result carries no data and only signals success to the callback.
        callback.addParams(new ChartboostLoadResult());
    }

    @VisibleForTesting
    public void updatePrivacyConsent(Context context) {
        // Three outcomes: YES_BEHAVIORAL when consent should be passed and collection is allowed,
        // NO_BEHAVIORAL when it should be passed but collection is not allowed, and UNKNOWN
        // whenever it should not be passed, whatever the collection setting.
        if (shouldPassConsent()) {
            Chartboost.setPIDataUseConsent(context, ConsentManager.isCollectionAllowed() ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
        } else {
            Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.UNKNOWN);
        }
    }

    @VisibleForTesting
    public boolean isStarted() {
        // Reads the static flag, so it reports true for every instance once any instance has
        // started the SDK.
        return started;
    }

    public static final class ChartboostLoadResult {

    }

    public static class ChartboostNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "chartboost";
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.chartboost.sdk.Chartboost"};
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.chartboost.sdk.CBImpressionActivity").build()
            };
        }

        public ChartboostNetwork createNetwork() {
            return new ChartboostNetwork(this);
        }

        /**
         * Deletes the .chartboost directory under the app cache and under the external storage
         * root; any exception is logged, and one thrown by the first delete skips the second.
         */
        public static void clearCache(Activity mainActivity) {
            try {
                FileUtils.delete(new File(mainActivity.getCacheDir(), ".chartboost"));
                FileUtils.delete(new File(Environment.getExternalStorageDirectory(), ".chartboost"));
            } catch (Exception e) {
                Log.log(e);
            }
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
