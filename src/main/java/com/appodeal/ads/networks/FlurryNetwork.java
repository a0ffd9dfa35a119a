/*
 * Connects the mediation layer to the Flurry SDK, supplying banner, video, loader, rewarded video
 * and native objects built around this adapter. loadAd needs API 16 and a device that CacheUtils
 * does not mark unsupported. With no active Flurry session, it sets consent, logging, origin and
 * user data on a FlurryAgent.Builder, starts the session and reports the FlurryLoadResult later
 * from the session-started listener. A running session instead gets a consent update and an
 * immediate result. Consent strings from the ad's JSON pass through parseConsent into a
 * FlurryConsent. shouldResume turns lifecycle events into a yes or no resume decision.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.UserData;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.banner.FlurryBanner;
import com.appodeal.ads.loader.FlurryLoader;
import com.appodeal.ads.native_ad.FlurryNativeLoader;
import com.appodeal.ads.rewardedvideo.FlurryRewardedVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.CacheUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.lifecycle.ActivityEvent;
import com.appodeal.ads.video.FlurryVideo;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryConsent;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.sdk.ads.bm;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryNetwork extends NetworkAdapter<FlurryNetwork.FlurryLoadResult> {

    /**
     * Static flag behind all six sandbox accessors; each pair reads or writes this same value.
     */
    private static boolean sandboxEnabled = false;
    /**
     * 0 disables Flurry logging; a positive value is passed to the builder only when loadAd
     * configures a new session.
     */
    private int logLevel = 0;
    public static final class FlurryLoadResult {
        public final String placementKey;
        public final FlurryAdTargeting targeting;

        /**
         * Test ads follow AdSettings.testMode at construction, so each result reflects the mode at
         * the moment it was created.
         */
        FlurryLoadResult(String placementKey) {
            this.placementKey = placementKey;
            targeting = new FlurryAdTargeting();
            if (AdSettings.testMode) {
                targeting.setEnableTestAds(true);
            }
        }
    }

    public FlurryNetwork(AdapterParams params) {
        super(params);
    }

    @Nullable
    @Override
    public com.appodeal.ads.BannerAd createBanner(AdParams params) {
        return new FlurryBanner(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams params) {
        return new FlurryVideo(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams params) {
        return new FlurryLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams params) {
        return new FlurryRewardedVideo(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams params) {
        return new FlurryNativeLoader(this);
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
    public void setLogging(boolean logging) {
        if (logging) {
            // Level 2 when on, 0 when off; only values above 0 turn on the builder's logging.
            this.logLevel = 2;
        } else {
            this.logLevel = 0;
        }
    }

    @Override
    public String getSdkVersion() {
        return FlurryAgent.getReleaseVersion();
    }

    @Override
    protected void loadAd(@NonNull final Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull final NativeParamsListener<FlurryLoadResult> callback) throws JSONException {
        // Either an API level below 16 or an unsupported device ends the load with InternalError.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && !CacheUtils.isUnsupported(activity)) {
            // app_key and placement_key are required and throw JSONException if missing, while
            // consent_strings is optional and may be null.
            final String key = adParams.getJsonData()
                    .getString("app_key");
            final String placementKey = adParams.getJsonData()
                    .getString("placement_key");
            final JSONObject consentStrings = adParams.getJsonData().optJSONObject("consent_strings");
            // This check chooses between a full session start here and a consent-only update for a
            // running session.
            if (!FlurryAgent.isSessionActive()) {
                FlurryAgent.Builder builder = new FlurryAgent.Builder();
                // For a new session the result is delivered asynchronously from this listener, not
                // from loadAd itself, so nothing is reported if the session never starts.
                builder.withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        try {
                            callback.addParams(new FlurryLoadResult(placementKey));
                        } catch (JSONException e) {
                            callback.onFailed(LoadingError.InternalError);
                        }
                    }
                });
                // Consent, logging, origin and user info are all set before build is called.
                setConsent(builder, consentStrings);
                if (logLevel > 0) {
                    builder.withLogEnabled(true)
                            .withLogLevel(logLevel);
                }
                addOrigin(adParams.getMediatorName());
                setUserInfo(activity);
                builder.build(activity.getApplicationContext(), key);
                FlurryAgent.onStartSession(activity.getApplicationContext());
                try {
                    // Reports the already resumed activity to Flurry's internal lifecycle callbacks
                    Field callbacksField = bm.a().getClass().getDeclaredField("d");
                    callbacksField.setAccessible(true);
                    ((Application.ActivityLifecycleCallbacks) callbacksField.get(bm.a())).onActivityResumed(activity);
                } catch (Exception e) {
                    // Any reflection failure is only logged, so the load goes on and the result
                    // still comes from the listener.
                    Log.log(e);
                }
            } else {
                // With a session already running no builder is created: consent goes through
                // updateConsent and the result is added right away.
                updateConsent(consentStrings);
                callback.addParams(new FlurryLoadResult(placementKey));
            }
        } else {
            callback.onFailed(LoadingError.InternalError);
        }
    }

    private void updateConsent(@Nullable final JSONObject consentStrings) {
        // Passing a null builder makes setConsent update the running SDK instead of configuring a
        // new session.
        setConsent(null, consentStrings);
    }

    @VisibleForTesting
    public void setConsent(@Nullable FlurryAgent.Builder builder, @Nullable final JSONObject consentStrings) {
        Map<String, String> consentMap = parseConsent(consentStrings);
        // Nothing is sent when consent should not be passed or the parsed map is empty, which
        // includes a null consent_strings; the GDPR flag is read from ConsentManager on every
        // call.
        if (shouldPassConsent() && !consentMap.isEmpty()) {
            if (builder == null) {
                FlurryAgent.updateFlurryConsent(new FlurryConsent(com.appodeal.ads.ConsentManager.isGdprApplicable(), consentMap));
            } else {
                builder.withConsent(new FlurryConsent(com.appodeal.ads.ConsentManager.isGdprApplicable(), consentMap));
            }
        }
    }

    private void addOrigin(@Nullable String mediatorName) {
        // A null or empty mediator name adds no origin.
        if (!TextUtils.isEmpty(mediatorName)) {
            // Reached only for a non-empty name, so mediatorName is never null here.
            assert mediatorName != null;
            FlurryAgent.addOrigin(mediatorName, Appodeal.getVersion());
        }
    }

    private void setUserInfo(Context activity) {
        // Child-directed traffic skips all of this: no location setting, gender or age is sent.
        if (!com.appodeal.ads.Privacy.isChildDirected()) {
            // Location reporting is on unless ConsentManager reports a restricted state.
            FlurryAgent.setReportLocation(!com.appodeal.ads.ConsentManager.isRestricted());
            UserData userData = getUserData(activity);
            if (userData != null) {
                UserSettings.Gender gender = userData.getGender();
                // FEMALE maps to 0 and MALE to 1; any other value leaves the gender unset.
                if (gender == UserSettings.Gender.FEMALE) {
                    FlurryAgent.setGender((byte) 0);
                } else if (gender == UserSettings.Gender.MALE) {
                    FlurryAgent.setGender((byte) 1);
                }
                Integer age = userData.getAge();
                // Age is sent only when present.
                if (age != null) {
                    FlurryAgent.setAge(age);
                }
            }
        }
    }

    public boolean shouldResume(@Nullable WeakReference<Activity> previous, @Nullable Activity current, @NonNull ActivityEvent event) {
        switch (event) {
            case Resumed: {
                // True when there is no previous activity, it was collected, it differs from
                // current, or on API 18 and above it has been destroyed; for example, the same
                // live activity resumed again gives false. The API check comes first, so older
                // devices never call isDestroyed.
                return previous == null || previous.get() == null || previous.get() != current || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && previous.get().isDestroyed());
            }
            case ConfChanged: {
                // A configuration change counts only for a non-null current activity that AdUtils
                // reports as changed.
                return current != null && AdUtils.hasConfigurationChanged(current);
            }
            default:
                // Every other event gives false.
                return false;
        }
    }

    @VisibleForTesting
    Map<String, String> parseConsent(@Nullable JSONObject consentStrings) {
        // Always returns a non-null map, empty for null input; keys whose value getString rejects
        // are skipped. For example, {"a":"b"} yields the single entry a to b.
        Map<String, String> consentMap = new HashMap<>();
        if (consentStrings != null) {
            Iterator<String> keys = consentStrings.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                try {
                    consentMap.put(key, consentStrings.getString(key));
                } catch (JSONException ignored) {

                }
            }
        }
        return consentMap;
    }

    public static class FlurryNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "flurry";
        }

        @Override
        public String[] getPermissions() {
            return new String[]{
                    "android.permission.INTERNET"
            };
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.flurry.android.FlurryFullscreenTakeoverActivity")
                            .build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.flurry.android.ads.FlurryAdBanner",
                    "com.flurry.android.ads.FlurryAdNative",
                    "com.flurry.android.ads.FlurryAdInterstitial",
                    "com.flurry.android.FlurryAgent"
            };
        }

        @Override
        public boolean isOptional() {
            // Among these builders, only Flurry returns true here.
            return true;
        }

        public FlurryNetwork createNetwork() {
            return new FlurryNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
