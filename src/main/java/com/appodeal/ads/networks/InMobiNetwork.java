/*
 * Connects the InMobi SDK to the ad framework. Each per-format factory returns a new loader bound
 * to this adapter. loadAd reads the account and placement ids from the server JSON, initializes
 * the SDK, pushes GDPR consent and, where privacy allows, location, age and gender, and then hands
 * the placement id to the listener. Logging level and SDK version go straight to InMobiSdk.
 * InMobiNetworkBuilder declares the activity, classes and components the host app must provide,
 * and it creates the adapter.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.UserData;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.banner.InMobiMrecLoader;
import com.appodeal.ads.interstitial.InMobiBannerLoader;
import com.appodeal.ads.mrec.InMobiVideoLoader;
import com.appodeal.ads.native_ad.InMobiNativeLoader;
import com.appodeal.ads.rewarded_video.InMobiRewardedVideoLoader;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.RequiredComponent;
import com.appodeal.ads.video.InMobiInterstitialLoader;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiNetwork extends NetworkAdapter<InMobiNetwork.InMobiRequestParams> {

    /**
     * Starts false. All six consent accessors below read or write this one field, so a value set
     * through any setter is what every getter returns.
     */
    private boolean userConsent = false;

    public InMobiNetwork(AdapterParams adapterBuilder) {
        super(adapterBuilder);
    }

    /**
     * Each factory ignores its params argument and builds a fresh loader holding this adapter, so
     * repeated calls never share a loader instance.
     */
    @Override
    public @Nullable
    BannerAd createBanner(AdParams params) {
        return new InMobiBannerLoader(this);
    }

    @Override
    public @Nullable
    AdShower createShower(AdParams params) {
        return new InMobiMrecLoader(this);
    }

    @Override
    public @Nullable
    NetworkVideoAd createVideo(AdParams params) {
        return new InMobiVideoLoader(this);
    }

    @Override
    public @Nullable
    AdLoader createLoader(AdParams params) {
        return new InMobiInterstitialLoader(this);
    }

    @Override
    public @Nullable
    NetworkVideoAd createRewardedVideo(AdParams params) {
        return new InMobiRewardedVideoLoader(this);
    }

    @Override
    public @Nullable
    NativeAdLoader createNativeAd(AdParams params) {
        return new InMobiNativeLoader(this);
    }

    @Override
    public void setLogging(boolean enabled) {
        // Maps the boolean onto only two InMobi levels, DEBUG when on and NONE when off, with
        // nothing in between.
        if (enabled) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        } else {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
        }
    }

    @Override
    public String getSdkVersion() {
        return InMobiSdk.getVersion();
    }

    public boolean isUserConsent() {
        return userConsent;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public void setUserConsentGiven(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public boolean getUserConsent() {
        return userConsent;
    }

    public void setConsentEnabled(boolean consentAvailability) {
        userConsent = consentAvailability;
    }

    public boolean isConsentEnabled() {
        return userConsent;
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<InMobiRequestParams> listener) throws JSONException {
        // getString and getLong throw JSONException when acc_id or placement_id is missing or
        // placement_id is not numeric. The exception leaves loadAd before the SDK is touched, and
        // no params are added.
        String accountId = adParams.getJsonData().getString("acc_id");
        long placementId = adParams.getJsonData().getLong("placement_id");

        // Initialization comes first so consent and targeting are applied to an SDK already
        // started with this account. It runs again on every load request.
        InMobiSdk.init(activity, accountId);
        syncGdprConsent();
        applyUserSettings(activity);
        // Only the placement id is per request. The tracking entries live in a static map shared
        // by all requests.
        listener.addParams(new InMobiRequestParams(placementId));
    }

    /**
     * Sends consent only when shouldPassConsent() is true. The JSON carries collection permission
     * as a boolean and GDPR applicability as the string "1" or "0"; for example, applicable but
     * not allowed gives gdpr_consent_available=false and gdpr="1". Any exception from the puts or
     * the SDK call is logged and swallowed, so a consent problem does not abort loadAd.
     */
    @VisibleForTesting
    public void syncGdprConsent() {
        try {
            if (shouldPassConsent()) {
                JSONObject gdprObject = new JSONObject();
                gdprObject.put("gdpr_consent_available", ConsentManager.isCollectionAllowed());
                gdprObject.put("gdpr", ConsentManager.isGdprApplicable() ? "1" : "0");
                InMobiSdk.updateGDPRConsent(gdprObject);
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Each value is forwarded only when present: a null location, user data or age is skipped.
     * setGender is called only for FEMALE or MALE, so any other gender leaves the SDK's gender
     * untouched.
     */
    private void applyUserSettings(Context context) {
        // Location and user data are only passed on when privacy rules allow it
        if (!Privacy.isRestricted()) {
            Location location = getLocation(context);
            if (location != null) {
                InMobiSdk.setLocation(location);
            }
            UserData userData = getUserData(context);
            if (userData != null) {
                if (userData.getAge() != null) {
                    InMobiSdk.setAge(userData.getAge());
                }
                if (userData.getGender() == UserSettings.Gender.FEMALE) {
                    InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
                } else if (userData.getGender() == UserSettings.Gender.MALE) {
                    InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                }
            }
        }
    }

    /**
     * Per-request carrier of the placement id, fixed at construction. The constructor is
     * package-private, so instances are built inside this package, as loadAd does.
     */
    public static final class InMobiRequestParams {
        public final long placementId;
        /**
         * Filled once, when the class initializes, with the tp and tp-ver entries. tp-ver holds
         * whatever Appodeal.getVersion() returned at that moment, and this single HashMap is
         * shared by every instance.
         */
        public static final Map<String, String> trackingParams = new HashMap<String, String>() {{
            put("tp", "c_appodeal");
            put("tp-ver", Appodeal.getVersion());
        }};

        InMobiRequestParams(long placementId) {
            this.placementId = placementId;
        }
    }

    /**
     * Registers the adapter as "inmobi". It declares the InMobi ad activity, no extra permissions,
     * the InMobi and Picasso classes that must be on the classpath, and RecyclerView as a
     * component needed for fullscreen ads.
     */
    public static class InMobiNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "inmobi";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.inmobi.rendering.InMobiAdActivity").build()
            };
        }

        @Override
        public String[] getPermissions() {
            return new String[0];
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.inmobi.ads.InMobiBanner", "com.inmobi.ads.InMobiInterstitial", "com.squareup.picasso.Picasso"};
        }

        @Override
        public RequiredComponent[] getRequiredComponents() {
            return new RequiredComponent[]{
                    new RequiredComponent("android.support.v7.widget.RecyclerView", "Required for Fullscreen ads")
            };
        }

        public InMobiNetwork createInMobiNetwork() {
            return new InMobiNetwork(this);
        }

        /**
         * Delegates to createInMobiNetwork, so both paths yield a new adapter built from this
         * builder.
         */
        @Override
        public NetworkAdapter createAdapter() {
            return createInMobiNetwork();
        }
    }
}
