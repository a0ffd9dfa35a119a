/*
 * Connects the Mintegral SDK to the ad framework. The builder declares the manifest entries,
 * classes and service the SDK needs, and it creates the adapter. The adapter's factory methods
 * give each ad format an ad object bound to it. Loading reads the unit, app and key from the ad
 * params JSON, passes privacy info to the SDK and initializes it, reports user data, and then
 * hands a MintegralUnit to the listener. The consent and age-restriction flags are plain state
 * that callers set and read on the adapter.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.UserData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The type argument MintegralUnit is the per-load value that loadAd hands to the listener.
 */
public class MintegralNetwork extends NetworkAdapter<MintegralNetwork.MintegralUnit> {

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean consent = false;
    private boolean ageRestricted = false;

    public MintegralNetwork(AdapterParams params) {
        super(params);
    }

    /**
     * Each factory method returns a new format-specific ad object bound to this adapter, so that
     * object can reach the adapter's state. The AdParams argument is not read here.
     */
    @Override
    @Nullable
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new com.appodeal.ads.video.MintegralVideo(this);
    }

    @Override
    @Nullable
    public AdLoader createLoader(AdParams adParams) {
        return new com.appodeal.ads.interstitial.MintegralInterstitial(this);
    }

    @Override
    @Nullable
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new com.appodeal.ads.native_ad.MintegralNativeLoader(this);
    }

    @Override
    @Nullable
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new com.appodeal.ads.rewarded_video.MintegralRewardedVideo(this);
    }

    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    public boolean isConsent() {
        return consent;
    }

    public void setAgeRestricted(boolean ageRestricted) {
        this.ageRestricted = ageRestricted;
    }

    public boolean isAgeRestricted() {
        return ageRestricted;
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<MintegralUnit> listener) throws JSONException {
        // getString throws JSONException when any of the three keys is missing, which ends the
        // load before the SDK is touched.
        String adUnitId = adParams.getJsonData().getString("unit_id");
        String appId = adParams.getJsonData().getString("app_id");
        String appKey = adParams.getJsonData().getString("api_key");

        // Both settings are applied before sdk.init below, so they are already in place when the
        // SDK initializes.
        MIntegralConstans.INIT_UA_IN = false;
        setUserPrivateInfo(activity);

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // Initializes with the application context rather than the activity, using the
        // configuration map built from the app id and key. User data is reported only after this
        // call.
        sdk.init(sdk.getMTGConfigurationMap(appId, appKey), activity.getApplicationContext());
        reportUserData(activity);

        // The listener receives only the unit id. The app id and key are used only for
        // initialization.
        listener.addParams(new MintegralUnit(adUnitId));
    }

    @Override
    public String getSdkVersion() {
        return "MAL_9.13.21";
    }


    /**
     * Sends the value 0 under the key authority_all_info when ConsentManager reports restriction,
     * and 1 otherwise.
     */
    @VisibleForTesting
    public void setUserPrivateInfo(Context context) {
        // Where shouldPassConsent() is false, no privacy flag is passed to the SDK at all.
        if (shouldPassConsent()) {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            sdk.setUserPrivateInfoType(context, "authority_all_info", ConsentManager.isRestricted() ? 0 : 1);
        }
    }

    /**
     * Skipped entirely when Privacy.isRestricted() is true. Otherwise a MIntegralUser is always
     * reported, with no fields set when getUserData returns null.
     */
    private void reportUserData(Context context) {
        if (!Privacy.isRestricted()) {
            MIntegralUser mu = new MIntegralUser();
            UserData userData = getUserData(context);
            if (userData != null) {
                UserSettings.Gender g = userData.getGender();
                if (g != null) {
                    // FEMALE maps to 2 and MALE to 1. Any other gender value leaves gender unset.
                    if (g == UserSettings.Gender.FEMALE) {
                        mu.setGender(2);
                    } else if (g == UserSettings.Gender.MALE) {
                        mu.setGender(1);
                    }
                }
                Integer age = userData.getAge();
                if (age != null) {
                    // Zero and negative ages are dropped, so an age of 0 is never sent.
                    if (age > 0) mu.setAge(age);
                }
                // Device location takes precedence. The stored coordinates are used only when both
                // latitude and longitude are present, and they are narrowed to float.
                Location l = getLocation(context);
                if (l != null) {
                    mu.setLat(l.getLatitude());
                    mu.setLng(l.getLongitude());
                } else if (userData.getLongitude() != null && userData.getLatitude() != null) {
                    mu.setLat(userData.getLatitude().floatValue());
                    mu.setLng(userData.getLongitude().floatValue());
                }
            }
            MIntegralSDKFactory.getMIntegralSDK().reportUser(mu);
        }
    }

    /**
     * Per-load params handed to the listener. It holds just the ad unit id read from unit_id.
     */
    public static final class MintegralUnit {
        public final String unitId;

        MintegralUnit(String unitId) {
            this.unitId = unitId;
        }
    }

    /**
     * Describes the adapter to the framework under the name mintegral: the permissions,
     * activities, classes, service and receiver it lists, and how the adapter is built.
     */
    public static class MintegralBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "mintegral";
        }

        @Override
        public String[] getPermissions() {
            return new String[]{
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE",
            };
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.mintegral.msdk.activity.MTGCommonActivity").build(),
                    new ActivityInfoValidator.Builder("com.mintegral.msdk.reward.player.MTGRewardVideoActivity").build(),
                    new ActivityInfoValidator.Builder("com.mintegral.msdk.interstitial.view.MTGInterstitialActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.mintegral.msdk.out.MTGInterstitialHandler",
                    "com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler",
                    "com.mintegral.msdk.out.MtgNativeHandler",
                    "com.mintegral.msdk.out.MTGRewardVideoHandler",
                    "org.apache.http.HttpResponse",
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                // The service name is paired with null as its second element.
                add(new Pair<String, Pair<String, String>>("com.mintegral.msdk.shell.MTGService", null));
            }};
        }

        @Override
        public String[] getReceivers() {
            return new String[]{
                    "com.mintegral.msdk.click.AppReceiver",
            };
        }

        @Override
        public NetworkAdapter createAdapter() {
            // Passes this builder to the adapter as its params.
            return new MintegralNetwork(this);
        }
    }
}
