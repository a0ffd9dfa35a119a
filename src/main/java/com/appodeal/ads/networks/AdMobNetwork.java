/*
 * Plugs the AdMob SDK into the mediation layer: the provider creates the adapter, its factory
 * methods return per-format ad objects bound to it, and loadAd turns the server's ad config into
 * an AdMobRequest for the callback. Building a request applies these steps in order:
 * non-personalized-ads extras when consent is restricted, an optional request agent,
 * child-directed and user targeting gated by Privacy, and test devices in test mode. The SDK is
 * initialized on the first load, guarded by a static flag that all instances share.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdSettings;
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
import com.appodeal.ads.banner.AdMobMrec;
import com.appodeal.ads.interstitial.AdMobBannerAd;
import com.appodeal.ads.mrec.AdMobRewardedAd;
import com.appodeal.ads.native_ad.AdMobNativeLoader;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.video.AdMobLoader;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONException;

public class AdMobNetwork extends NetworkAdapter<AdMobNetwork.AdMobRequest> {

    /**
     * Read and written only through isUserConsent and setUserConsent; the request building below
     * takes consent from shouldPassConsent and ConsentManager instead.
     */
    private boolean userConsent = false;
    /**
     * Static, so MobileAds.initialize runs on the first loadAd of any AdMobNetwork instance in the
     * process and is skipped on every later load.
     */
    private static boolean sdkInitialized = false;

    public AdMobNetwork(AdapterParams params) {
        super(params);
    }

    /**
     * Per-load result handed to the callback: the AdMob ad unit key from the config together with
     * the fully built SDK request.
     */
    public static final class AdMobRequest {
        public final AdRequest adRequest;
        public final String adKey;

        AdMobRequest(String adKey, AdRequest adRequest) {
            this.adKey = adKey;
            this.adRequest = adRequest;
        }
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        // Each factory in this class returns a new object on every call, bound to this adapter;
        // the AdParams argument is not read.
        return new AdMobBannerAd(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        return new AdMobMrec(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new AdMobRewardedAd(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new AdMobLoader(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new AdMobNativeLoader(this);
    }

    public boolean isUserConsent() {
        return userConsent;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull com.appodeal.ads.AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<AdMobRequest> callback) throws JSONException {
        // admob_key is required. If it is missing, getString throws JSONException, so loadAd exits
        // before the SDK is initialized or the callback receives params.
        String adKey = adParams.getJsonData().getString("admob_key");
        if (!sdkInitialized) {
            sdkInitialized = true;
            MobileAds.initialize(activity);
        }
        callback.addParams(new AdMobRequest(adKey, buildAdRequest(activity, adParams.getRequestAgent())));
    }

    private String getTestDeviceId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The MD5 digest of the ANDROID_ID's UTF-8 bytes gives 16 bytes, which become a
            // fixed-length device ID for test requests.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            // Signum 1 reads the digest as unsigned, so a first byte of 0xFF does not make the
            // number negative.
            BigInteger bigInteger = new BigInteger(1, bytes);
            // %032X left-pads with zeros to 32 uppercase hex digits, so a digest starting with
            // byte 0x0A still yields a string beginning "0A" rather than "A".
            return String.format(Locale.ENGLISH, "%032X", bigInteger);
        } catch (Exception e) {
            Log.log(e);
        }
        // Reached only when a step above throws, for example on a null ANDROID_ID. The exception
        // is logged and this fixed ID is used instead.
        return "B3EEABB8EE11C2BE770B684D95219ECB";
    }

    public AdRequest buildAdRequest(Activity activity, @Nullable String requestAgent) {
        AdRequest.Builder builder = new AdRequest.Builder();
        applyNonPersonalizedAds(builder);
        applyRequestAgent(builder, requestAgent);
        applyTargeting(builder, activity);
        // Test mode registers two test devices: the hashed ID of this device and the SDK's
        // emulator constant.
        if (AdSettings.testMode) {
            builder.addTestDevice(getTestDeviceId(activity));
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }
        return builder.build();
    }

    @VisibleForTesting
    public void applyNonPersonalizedAds(AdRequest.Builder builder) {
        if (shouldPassConsent()) {
            // Restricted consent adds "npa"="1" to the AdMob adapter's extras bundle. This is
            // applied only when shouldPassConsent() is true.
            if (ConsentManager.isRestricted()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        }
    }

    /**
     * A null or empty agent leaves the builder's default untouched.
     */
    private void applyRequestAgent(AdRequest.Builder builder, @Nullable String requestAgent) {
        if (!TextUtils.isEmpty(requestAgent)) {
            builder.setRequestAgent(requestAgent);
        }
    }

    private void applyTargeting(AdRequest.Builder builder, Context context) {
        // The child-directed flag is set on every request and is true exactly when Privacy is
        // restricted. Location and gender below are added only when it is not.
        builder.tagForChildDirectedTreatment(Privacy.isRestricted());
        if (!Privacy.isRestricted()) {
            try {
                Location location = getLocation(context);
                if (location != null) {
                    // Fails when the bundled SDK has no setLocation
                    builder.getClass()
                            .getDeclaredMethod("setLocation", Location.class);
                    // If the method lookup above throws NoSuchMethodException, it is logged and
                    // location is skipped, but gender targeting below still runs.
                    builder.setLocation(location);
                }
            } catch (NoSuchMethodException e) {
                Log.log(e);
            }
            UserData userData = getUserData(context);
            if (userData != null) {
                UserSettings.Gender gender = userData.getGender();
                if (gender != null) {
                    // OTHER maps to GENDER_UNKNOWN. There is no default branch, so any other enum
                    // value leaves gender unset.
                    switch (gender) {
                        case OTHER:
                            builder.setGender(AdRequest.GENDER_UNKNOWN);
                            break;
                        case MALE:
                            builder.setGender(AdRequest.GENDER_MALE);
                            break;
                        case FEMALE:
                            builder.setGender(AdRequest.GENDER_FEMALE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Describes the network to the framework: its name, the activity it needs and the SDK classes
     * it requires. It also creates the adapter.
     */
    public static class AdMobProvider extends AdapterParams {

        @Override
        public String getName() {
            return "admob";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            // Declares the SDK's AdActivity as the one activity this network needs.
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.google.android.gms.ads.AdActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.google.android.gms.ads.AdView",
                    "com.google.android.gms.ads.formats.NativeAppInstallAdView",
                    "com.google.android.gms.ads.InterstitialAd",
                    "com.google.android.gms.ads.reward.RewardedVideoAd"
            };
        }

        /**
         * Typed factory; createAdapter returns the same kind of instance through the base return
         * type.
         */
        public AdMobNetwork createNetwork() {
            return new AdMobNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
