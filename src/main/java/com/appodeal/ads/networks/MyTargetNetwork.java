/*
 * Turns the ad server's per-network JSON into slot parameters for myTarget ad objects and passes
 * the app's privacy and user data to the SDK. loadAd reads the slot id, pushes the current consent
 * state to MyTargetPrivacy, and then hands a MyTargetSlotParams to the listener. The factory
 * methods return ad objects that hold this adapter. fillUserParams copies age, gender and a
 * mediation tag into a request's CustomParams, unless the user is age-restricted. The nested
 * builder lists the classes, components, permissions and activity the integration depends on, and
 * it creates the adapter.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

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
import com.appodeal.ads.banner.MyTargetMrec;
import com.appodeal.ads.interstitial.MyTargetBanner;
import com.appodeal.ads.mrec.MyTargetVideo;
import com.appodeal.ads.native_ad.MyTargetNativeLoader;
import com.appodeal.ads.rewarded.MyTargetRewardedVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.RequiredComponent;
import com.appodeal.ads.video.MyTargetLoader;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

import org.json.JSONException;

public class MyTargetNetwork extends NetworkAdapter<MyTargetNetwork.MyTargetSlotParams> {
    public MyTargetNetwork(AdapterParams builder) {
        super(builder);
    }

    /**
     * Each factory method in this class returns a new ad object bound to this adapter and never
     * returns null, despite the annotation.
     */
    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        return new MyTargetBanner(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        return new MyTargetMrec(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new MyTargetVideo(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new MyTargetLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new MyTargetRewardedVideo(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new MyTargetNativeLoader(this);
    }

    @Override
    public String getSdkVersion() {
        // A fixed version string is reported here instead of a value read from the bundled SDK.
        return "5.4.7";
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<MyTargetSlotParams> listener) throws JSONException {
        // getInt throws JSONException when mailru_slot_id is missing or is not a number, so a
        // failed read leaves consent unsynced and the listener without params.
        int slotId = adParams.getJsonData().getInt("mailru_slot_id");
        // Consent is pushed before the params are handed on, so it is already set when the
        // listener receives the slot.
        syncUserConsent();
        listener.addParams(new MyTargetSlotParams(slotId));
    }

    /**
     * Holds the single value the ad objects need from the server config, and it cannot change
     * after loadAd creates it.
     */
    public static final class MyTargetSlotParams {
        public final int slotId;

        MyTargetSlotParams(int slotId) {
            this.slotId = slotId;
        }
    }

    @VisibleForTesting
    public void syncUserConsent() {
        // MyTargetPrivacy is touched only when shouldPassConsent() is true.
        if (shouldPassConsent()) {
            // The value sent is whatever ConsentManager reports for data collection at the moment
            // of the call.
            MyTargetPrivacy.setUserConsent(ConsentManager.isCollectionAllowed());
        }
    }

    /**
     * Prepares the targeting fields of one request; mediatorName may be null.
     */
    public void fillUserParams(Context context, CustomParams customParams, @Nullable String mediatorName) {
        // The age-restricted flag is set on every call, before any user data is read, so the SDK's
        // flag matches Privacy even when no user data exists.
        MyTargetPrivacy.setUserAgeRestricted(Privacy.isAgeRestricted());

        // For an age-restricted user, neither age nor gender is copied, but the mediation param
        // below is still added.
        if (!Privacy.isAgeRestricted()) {
            UserData data = getUserData(context);
            // Null user data, a null age or a null gender each skip only their own field.
            if (data != null) {
                Integer age = data.getAge();
                if (age != null) {
                    customParams.setAge(age);
                }

                UserSettings.Gender gender = data.getGender();
                if (gender != null) {
                    customParams.setGender(toMyTargetGender(gender));
                }
            }
        }
        addMediationParam(customParams, mediatorName);
    }

    private void addMediationParam(CustomParams customParams, @Nullable String mediatorName) {
        // A null or empty mediatorName adds no mediation param.
        if (!TextUtils.isEmpty(mediatorName)) {
            customParams.setCustomParam("mediation", mediatorName);
        }
    }

    /**
     * Describes what the host app must include for this network and builds the adapter from those
     * settings.
     */
    public static class MyTargetNetworkBuilder extends AdapterParams {
        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.my.target.ads.MyTargetView",
                    "com.my.target.ads.InterstitialAd",
                    "com.my.target.nativeads.NativeAd",
                    "com.my.target.common.MyTargetPrivacy",
            };
        }

        @Override
        public RequiredComponent[] getRequiredComponents() {
            // The two player entries carry a message naming the missing piece; the list entry has
            // none.
            return new RequiredComponent[]{
                    new RequiredComponent("android.support.v7.widget.RecyclerView"),
                    new RequiredComponent("com.google.android.exoplayer2.ExoPlayer", "ExoPlayer not found. Check MyTarget integration"),
                    new RequiredComponent("com.google.android.exoplayer2.source.hls.HlsMediaSource", "HLS format not supported. Check MyTarget integration")
            };
        }

        @Override
        public String getName() {
            return "my_target";
        }

        @Override
        public String[] getPermissions() {
            return new String[]{
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE"
            };
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.my.target.common.MyTargetActivity").build()
            };
        }

        /**
         * The adapter receives this builder as its AdapterParams.
         */
        public MyTargetNetwork createNetwork() {
            return new MyTargetNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }

    /**
     * Maps the app's gender to the SDK's integer codes: MALE gives 1, FEMALE gives 2, and any
     * other value gives 0.
     */
    private static int toMyTargetGender(@NonNull UserSettings.Gender gender) {
        switch (gender) {
            case MALE:
                return 1;
            case FEMALE:
                return 2;
            default:
                return 0;
        }
    }
}
