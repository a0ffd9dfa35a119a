/*
 * Adapts the StartApp SDK to the NetworkAdapter contract, and each create method, the native ad
 * loader included, returns a new StartApp object bound to this adapter. loadAd initializes the SDK
 * with the app id, and the dev id when one is given, plus age and gender preferences. It then
 * passes consent, disables the splash and hands the callback a StartAppParams holding the minimum
 * CPM. applyPreferences later puts that CPM and the same user data onto a request's AdPreferences.
 * The nested factory lists the activities, classes, services and receiver the SDK needs.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Pair;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.UserData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.StartAppVideoAdapter;
import com.appodeal.ads.banner.StartAppMrec;
import com.appodeal.ads.interstitial.StartAppBanner;
import com.appodeal.ads.mrec.StartAppRewardedVideo;
import com.appodeal.ads.native_ad.StartAppNativeLoader;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.video.StartAppLoader;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class StartAppNetwork extends NetworkAdapter<StartAppNetwork.StartAppParams> {

    public StartAppNetwork(AdapterParams factory) {
        super(factory);
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        return new StartAppBanner(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        return new StartAppMrec(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new StartAppRewardedVideo(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new StartAppLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new StartAppVideoAdapter(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new StartAppNativeLoader(this);
    }

    @Override
    public String getSdkVersion() {
        // A fixed string, not a value read from the linked SDK.
        return "4.0.2";
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<StartAppParams> callback) throws JSONException {
        // app_id is required, and getString throws JSONException when it is missing. dev_id and pf
        // are optional: optString yields an empty string and optDouble yields 0.0 when they are
        // absent.
        String appId = adParams.getJsonData().getString("app_id");
        String devId = adParams.getJsonData().optString("dev_id");
        double minCpm = adParams.getJsonData().optDouble("pf", 0.0);

        // A non-empty dev_id selects the init overload that also takes it; otherwise only the app
        // id is passed. Both branches receive freshly built preferences.
        if (!TextUtils.isEmpty(devId)) {
            StartAppSDK.init(activity, devId, appId, buildPreferences(activity), false);
        } else {
            StartAppSDK.init(activity, appId, buildPreferences(activity), false);
        }

        // Consent is passed after init. It is skipped entirely when shouldPassConsent is false.
        applyUserConsent(activity);

        // Splash is disabled after init, on every load.
        StartAppAd.disableSplash();
        // Example: a pf of 0.25 stores 0.25, which applyPreferences later sets as the minimum CPM.
        // A missing pf stores 0.0, which it skips.
        callback.addParams(new StartAppParams(minCpm));
    }

    /**
     * Builds the init-time preferences; with COPPA on or no user data, it returns preferences with
     * nothing set.
     */
    private SDKAdPreferences buildPreferences(Context context) {
        SDKAdPreferences preferences = new SDKAdPreferences();
        if (!Privacy.isCoppaEnabled()) {
            UserData userData = getUserData(context);
            if (userData != null) {
                Integer age = userData.getAge();
                // Ages of 0 or below are not set.
                if (age != null && age > 0) {
                    preferences.setAge(userData.getAge());
                }
                SDKAdPreferences.Gender gender = toStartAppGender(userData.getGender());
                if (gender != null) {
                    preferences.setGender(gender);
                }
            }
        }
        return preferences;
    }

    @VisibleForTesting
    public void applyUserConsent(Context context) {
        // The consent value sent is ConsentManager.isCollectionAllowed(), stamped with the current
        // time in milliseconds.
        if (shouldPassConsent()) {
            StartAppSDK.setUserConsent(
                    context,
                    "pas",
                    System.currentTimeMillis(),
                    ConsentManager.isCollectionAllowed()
            );
        }
    }

    /**
     * Applies the minimum CPM and, unless COPPA applies, the user's age and gender to a request.
     */
    public void applyPreferences(Context context, AdPreferences preferences, StartAppParams params) {
        // Only a positive minimum CPM is applied, so the 0.0 default and any negative value leave
        // it unset on the request.
        if (params.minCpm > 0) {
            preferences.setMinCpm(params.minCpm);
        }

        // Same age and gender rules as buildPreferences, applied here to the per-request
        // AdPreferences instead of the init preferences.
        if (!Privacy.isCoppaEnabled()) {
            UserData userData = getUserData(context);
            if (userData != null) {
                Integer age = userData.getAge();
                if (age != null && age > 0) {
                    preferences.setAge(age);
                }
                SDKAdPreferences.Gender gender = toStartAppGender(userData.getGender());
                if (gender != null) {
                    preferences.setGender(gender);
                }
            }
        }
    }

    @Nullable
    private SDKAdPreferences.Gender toStartAppGender(@Nullable UserSettings.Gender gender) {
        if (gender != null) {
            switch (gender) {
                case MALE:
                    return SDKAdPreferences.Gender.MALE;
                case FEMALE:
                    return SDKAdPreferences.Gender.FEMALE;
            }
        }
        return null;
    }

    /**
     * Describes the StartApp integration: its name, the manifest activities, required classes,
     * services and receivers, and the adapter to build.
     */
    public static class StartAppFactory extends AdapterParams {
        @Override
        public String getName() {
            return "startapp";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.startapp.android.publish.adsCommon.activities.FullScreenActivity").build(),
                    new ActivityInfoValidator.Builder("com.startapp.android.publish.adsCommon.activities.OverlayActivity").build(),
                    new ActivityInfoValidator.Builder("com.startapp.android.publish.ads.list3d.List3DActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard",
                    "com.startapp.android.publish.adsCommon.Ad",
                    "com.startapp.android.publish.adsCommon.StartAppAd"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // Builds the list with an anonymous ArrayList subclass whose initializer block adds
            // the entries.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                // No second value is given for these services, so the inner pair is null.
                add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.PeriodicMetaDataService", null));
                add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.InfoEventService", null));
                // The job service entry is added only on API 21 (LOLLIPOP) and above, so older
                // devices get two entries.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.PeriodicJobService", null));
                }
            }};
        }

        @Override
        public String[] getReceivers() {
            // A single broadcast receiver class name.
            return new String[]{"com.startapp.android.publish.common.metaData.BootCompleteListener"};
        }

        public StartAppNetwork newStartAppNetwork() {
            return new StartAppNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            // Each call builds a new StartAppNetwork bound to this factory.
            return newStartAppNetwork();
        }
    }

    /**
     * Per-load result holding the minimum CPM; because the constructor is private, only
     * StartAppNetwork creates it.
     */
    public static final class StartAppParams {
        /**
         * Package-private so tests can read it; applyPreferences reads it when configuring a
         * request.
         */
        @VisibleForTesting
        final double minCpm;

        private StartAppParams(double minCpm) {
            this.minCpm = minCpm;
        }
    }
}
