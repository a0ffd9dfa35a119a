/*
 * Adapts the Smaato SDK to the NetworkAdapter contract, and each create method returns a new
 * Smaato ad object bound to this adapter. loadAd checks the API level and the publisher and ad
 * space ids, then initializes the SDK with the application and a built config. It then pushes user
 * targeting and the COPPA flag, and finally hands a SmaatoParams to the callback. The nested
 * factory names the network, lists the SDK activities, classes and provider it relies on, and
 * builds adapters.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.UserData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.SmaatoVideo;
import com.appodeal.ads.banner.SmaatoMrec;
import com.appodeal.ads.interstitial.SmaatoBanner;
import com.appodeal.ads.mrec.SmaatoRewardedVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.video.SmaatoLoader;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.Gender;
import com.smaato.sdk.core.LatLng;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;

import org.json.JSONException;

public class SmaatoNetwork extends NetworkAdapter<SmaatoNetwork.SmaatoParams> {

    /**
     * Set through setLogging and read only in loadAd while building the SDK config.
     */
    private boolean debug;
    /**
     * Held for isCoppa only; applyUserSettings reads Privacy.isCoppaEnabled() rather than this
     * field.
     */
    private boolean coppa;
    /**
     * Stored by setConsent and returned by hasConsent; nothing else in this class reads it.
     */
    private boolean consent;
    /**
     * Stored by setConsentOverride and returned by hasConsentOverride; nothing else in this class
     * reads it.
     */
    private boolean consentOverride;

    public SmaatoNetwork(AdapterParams factory) {
        super(factory);
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        return new SmaatoBanner(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        return new SmaatoMrec(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new SmaatoLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new SmaatoVideo(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new SmaatoRewardedVideo(this);
    }

    @Override
    public void setLogging(boolean enabled) {
        debug = enabled;
    }

    public void setCoppa(boolean enabled) {
        coppa = enabled;
    }

    public boolean isCoppa() {
        return coppa;
    }

    public void setConsent(boolean enabled) {
        consent = enabled;
    }

    public boolean hasConsent() {
        return consent;
    }

    public void setConsentOverride(boolean enable) {
        consentOverride = enable;
    }

    public boolean hasConsentOverride() {
        return consentOverride;
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<SmaatoParams> callback) throws JSONException {
        // Below API 16 (JELLY_BEAN) the load fails with InternalError before any JSON is read or
        // the SDK is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            callback.onFailed(LoadingError.InternalError);
            return;
        }
        // getString throws JSONException when a key is absent, and that exception leaves loadAd
        // through its throws clause. The emptiness check below only catches keys that are present
        // but empty, so an empty publisher_id gives IncorrectAdunit.
        String pubId = adParams.getJsonData().getString("publisher_id");
        String spaceId = adParams.getJsonData().getString("ad_space_id");
        if (TextUtils.isEmpty(pubId) || TextUtils.isEmpty(spaceId)) {
            Log.log("Network", "Error", String.format("missing Smaato publisherId(%s) or adSpaceId(%s)", pubId, spaceId));
            callback.onFailed(LoadingError.IncorrectAdunit);
            return;
        }

        Config.ConfigBuilder configBuilder = Config.builder();
        // Debug logging is fixed when the config is built, so setLogging must be called before
        // loadAd to have an effect.
        if (debug) {
            configBuilder.setLogLevel(LogLevel.DEBUG);
        }
        // The SDK is initialized with the Application, not the Activity, and this happens again on
        // every loadAd call.
        SmaatoSdk.init(activity.getApplication(), configBuilder.build(), pubId);
        // Targeting is applied after SmaatoSdk init so the calls below act on an initialized SDK.
        applyUserSettings(activity);

        // Reached only after init and targeting; the callback receives the ad space id and the
        // possibly null extra string from adParams.
        callback.addParams(new SmaatoParams(spaceId, adParams.getExtra()));
    }

    /**
     * Passes user targeting data to the SDK unless COPPA applies, then sets the COPPA flag.
     */
    @VisibleForTesting
    void applyUserSettings(Context context) {
        // With COPPA on, no gender, age, location or zip is sent; only the COPPA flag at the end
        // is set.
        if (!Privacy.isCoppaEnabled()) {
            UserData userData = getUserData(context);
            // getUserData may return null, and then all targeting is skipped as well.
            if (userData != null) {
                Gender gender = toSmaatoGender(userData.getGender());
                if (gender != null) {
                    SmaatoSdk.setGender(gender);
                }

                Integer age = userData.getAge();
                // Non-positive ages are treated as unknown, so an age of 0 is never sent.
                if (age != null && age > 0) {
                    SmaatoSdk.setAge(age);
                }

                Float lat = userData.getLatitude();
                Float lon = userData.getLongitude();
                // Location is sent only when both coordinates exist; a latitude without a
                // longitude sends nothing.
                if (lat != null && lon != null) {
                    SmaatoSdk.setLatLng(new LatLng(lat, lon));
                }

                String zip = userData.getZip();
                if (!TextUtils.isEmpty(zip)) {
                    SmaatoSdk.setZip(zip);
                }
            }
        }

        // Runs on every path, so after a load the SDK's COPPA flag matches
        // Privacy.isCoppaEnabled().
        SmaatoSdk.setCoppa(Privacy.isCoppaEnabled());
    }

    @Nullable
    private Gender toSmaatoGender(@Nullable UserSettings.Gender gender) {
        if (gender == null) {
            return null;
        }
        switch (gender) {
            case MALE:
                return Gender.MALE;
            case FEMALE:
                return Gender.FEMALE;
            case OTHER:
                return Gender.OTHER;
            default:
                return null;
        }
    }

    @Override
    public String getSdkVersion() {
        // The reported version is the version string of the linked SDK.
        return SmaatoSdk.getVersion();
    }

    /**
     * Describes the Smaato integration: its name, the manifest activities and SDK classes it
     * needs, a provider, and how to build the adapter.
     */
    public static class SmaatoFactory extends AdapterParams {

        @Override
        public String getName() {
            return "smaato";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            // Each validator is built from the fully qualified name of a Smaato SDK activity
            // class.
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.smaato.sdk.interstitial.InterstitialAdActivity").build(),
                    new ActivityInfoValidator.Builder("com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity").build(),
                    new ActivityInfoValidator.Builder("com.smaato.sdk.rewarded.widget.RewardedInterstitialAdActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]
                    {
                            "com.smaato.sdk.core.SmaatoSdk",
                            "com.smaato.sdk.interstitial.Interstitial",
                            "com.smaato.sdk.rewarded.RewardedInterstitial",
                            "com.smaato.sdk.banner.widget.BannerView",
                    };
        }

        @Override
        public String[] getProviders() {
            return new String[]{
                    "com.smaato.sdk.core.lifecycle.ProcessLifecycleOwnerInitializer"
            };
        }

        public SmaatoNetwork newSmaatoNetwork() {
            return new SmaatoNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            // Each call builds a new SmaatoNetwork bound to this factory.
            return newSmaatoNetwork();
        }
    }

    /**
     * Immutable per-load result holding the ad space id read in loadAd and the extra string, which
     * may be null.
     */
    public static final class SmaatoParams {
        public final String adSpaceId;
        @Nullable
        public final String extra;

        public SmaatoParams(String adSpaceId, @Nullable String extra) {
            this.adSpaceId = adSpaceId;
            this.extra = extra;
        }
    }
}
