/*
 * Connects the MoPub SDK to the ad framework and holds helpers that its per-format ad objects use.
 * loadAd checks the Android version and key and gathers keywords and location when privacy allows.
 * It then either hands MoPubParams to the listener at once or queues them in static state until
 * one shared SDK initialization finishes; that completion also preloads the consent dialog that
 * showConsentDialog may display. Rewarded video events reach a single forwarder and are routed by
 * ad unit id through the static listeners map. Other methods read tracking URLs from private SDK
 * fields by reflection and merge them as JSON stats into request extras.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Pair;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.ReflectionUtils;
import com.appodeal.ads.UserData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.RequiredComponent;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedPlayable;
import com.mopub.mobileads.MoPubRewardedVideo;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.ResponseBodyInterstitial;
import com.mopub.nativeads.NativeAd;
import com.mopub.network.AdResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoPubParams is the per-load value that loadAd hands to the listener.
 */
public class MoPubNetwork extends NetworkAdapter<MoPubNetwork.MoPubParams> {

    public MoPubNetwork(AdapterParams adapterParams) {
        super(adapterParams);
    }

    /**
     * Each factory returns a new ad object for one format, bound to this adapter so it can use the
     * listener registry and stats helpers below.
     */
    @Override
    @Nullable
    public BannerAd createBanner(AdParams adParams) {
        return new com.appodeal.ads.banner.MopubBanner(this);
    }

    @Override
    @Nullable
    public AdShower createShower(AdParams adParams) {
        return new com.appodeal.ads.mrec.MopubMrec(this);
    }

    @Override
    @Nullable
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new com.appodeal.ads.rewarded_video.MopubRewardedVideo(this);
    }

    @Override
    @Nullable
    public AdLoader createLoader(AdParams adParams) {
        return new com.appodeal.ads.interstitial.MopubInterstitial(this);
    }

    @Override
    @Nullable
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new com.appodeal.ads.video.MopubVideo(this);
    }

    @Override
    @Nullable
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new com.appodeal.ads.native_ad.MopubNativeLoader(this);
    }

    /**
     * true turns on DEBUG logging in the SDK, and false turns SDK logging off.
     */
    @Override
    public void setLogging(boolean value) {
        if (value)
            MoPubLog.setLogLevel(MoPubLog.LogLevel.DEBUG);
        else
            MoPubLog.setLogLevel(MoPubLog.LogLevel.NONE);
    }

    public boolean isAdsDisabled() {
        return false;
    }

    @Override
    public String getSdkVersion() {
        return "5.7.0";
    }

    /**
     * Shared by all adapter instances. It maps an ad unit id to the one listener that receives
     * that unit's rewarded video events from RewardedVideoForwarder.
     */
    @VisibleForTesting
    static final Map<String, MoPubRewardedVideoListener> listeners = new HashMap<>();

    /**
     * True from the moment initializeSdk is requested until its completion callback runs, so
     * concurrent loads queue instead of starting a second initialization.
     */
    private static boolean initializing;
    /**
     * Set only by the consent dialog load callback and never reset here. isConsentDialogNeeded
     * requires it to be true.
     */
    private static boolean consentDialogLoaded = false;
    /**
     * Listeners that arrive before the SDK is ready, each with its own load's params. They are
     * notified and cleared when initialization finishes.
     */
    private static Map<NativeParamsListener<MoPubParams>, MoPubParams> pendingCallbacks = new LinkedHashMap<>();

    @Override
    protected void loadAd(@NonNull Activity activity,
                          @NonNull final AdRequest adRequest,
                          @NonNull AdParams adParams,
                          @NonNull NativeParamsListener<MoPubParams> listener) throws JSONException {
        // Below API 16 the load fails immediately with InternalError.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            listener.onFailed(LoadingError.InternalError);
            return;
        }
        // getString throws JSONException when mopub_key is absent. An empty value is caught below
        // and reported as IncorrectAdunit.
        final String mopubKey = adParams.getJsonData().getString("mopub_key");
        if (TextUtils.isEmpty(mopubKey)) {
            Log.log("Network", "Error", String.format("Mopub - missing key(%s)", mopubKey));
            listener.onFailed(LoadingError.IncorrectAdunit);
            return;
        }
        String userInfo = null;
        Location location = null;
        // With privacy restricted, both keywords and location stay null in the params.
        if (!Privacy.isRestricted()) {
            UserData userData = getUserData(activity);
            if (userData != null) {
                userInfo = buildUserInfo(userData);
            }
            location = getLocation(activity);
        }

        final MoPubParams moParams = new MoPubParams(mopubKey, userInfo, location);
        // There are three paths. If the SDK is ready, params are delivered at once. If it is not
        // ready and no initialization is running, the listener is queued and initialization
        // starts. If it is not ready but initialization is running, the listener is only queued.
        if (!MoPub.isSdkInitialized()) {
            // Entries are keyed by listener in insertion order. The same listener queued twice
            // keeps one entry with the latest params, so it is notified once.
            pendingCallbacks.put(listener, moParams);
            if (!initializing) {
                initializing = true;
                // The first queued load's key configures the SDK. Keys of later queued loads are
                // carried only in their own params.
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopubKey).build();
                MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        initializing = false;
                        // Each queued listener gets its own params in queue order. A JSONException
                        // from addParams becomes InternalError for that listener only, and the
                        // rest are still notified.
                        for (Map.Entry<NativeParamsListener<MoPubParams>, MoPubParams> pending : pendingCallbacks.entrySet()) {
                            NativeParamsListener<MoPubParams> listener = pending.getKey();
                            if (listener != null) {
                                try {
                                    listener.addParams(pending.getValue());
                                } catch (JSONException e) {
                                    listener.onFailed(LoadingError.InternalError);
                                }
                            }
                        }
                        // Cleared after delivery so the next initialization round starts with an
                        // empty queue.
                        pendingCallbacks.clear();

                        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                        // The dialog is preloaded here. consentDialogLoaded becomes true only if
                        // loading succeeds, and that flag gates showConsentDialog through
                        // isConsentDialogNeeded.
                        if (manager != null && manager.shouldShowConsentDialog()) {
                            manager.loadConsentDialog(new ConsentDialogListener() {
                                @Override
                                public void onConsentDialogLoaded() {
                                    consentDialogLoaded = true;
                                }

                                @Override
                                public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                                    Log.log("Network", "Error", String.format("Mopub consent dialog load failed, reason: %s", moPubErrorCode.toString()));
                                }
                            });
                        } else {
                            Log.log("Network", "Error", "Mopub PersonalInfoManager null or shouldn't show consent dialog");
                        }


                    }
                });
                // Registered only alongside the request that starts initialization, so rewarded
                // video events go through the forwarder.
                MoPubRewardedVideos.setRewardedVideoListener(new RewardedVideoForwarder());
            }
        } else {
            listener.addParams(moParams);
        }
    }

    /**
     * True only when a manager exists, the SDK says the dialog should show, and the preloaded
     * dialog has finished loading.
     */
    public boolean isConsentDialogNeeded() {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        return manager != null && manager.shouldShowConsentDialog() && consentDialogLoaded;
    }

    /**
     * Notified when consent handling is over, whether the dialog was shown or skipped.
     */
    public interface ConsentCallback {
        void onConsentFinished();
    }

    /**
     * The callback fires immediately when no dialog is needed or showConsentDialog returns false.
     * Otherwise it waits until the consent activity stops, which is tracked by lifecycle callbacks
     * registered on the application.
     */
    public void showConsentDialog(Activity activity, ConsentCallback callback) {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        if (manager == null || !isConsentDialogNeeded()) {
            callback.onConsentFinished();
        } else {
            if (manager.showConsentDialog()) {
                activity.getApplication().registerActivityLifecycleCallbacks(new ConsentActivityCallbacks(callback));
            } else {
                callback.onConsentFinished();
            }
        }
    }

    /**
     * The single listener given to the SDK. Each event goes to the listener registered for its ad
     * unit and is dropped when none is registered.
     */
    @VisibleForTesting
    static class RewardedVideoForwarder implements MoPubRewardedVideoListener {

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = listeners.get(adUnitId);
            if (l != null)
                l.onRewardedVideoLoadSuccess(adUnitId);
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener l = listeners.get(adUnitId);
            if (l != null)
                l.onRewardedVideoLoadFailure(adUnitId, errorCode);
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = listeners.get(adUnitId);
            if (l != null)
                l.onRewardedVideoStarted(adUnitId);
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener l = listeners.get(adUnitId);
            if (l != null)
                l.onRewardedVideoPlaybackError(adUnitId, errorCode);
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = listeners.get(adUnitId);
            if (l != null)
                l.onRewardedVideoClicked(adUnitId);
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            MoPubRewardedVideoListener l = listeners.get(adUnitId);
            if (l != null)
                l.onRewardedVideoClosed(adUnitId);
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // Every unit in the set that has a registered listener gets the call, and each
            // listener receives the whole set, not just its own id.
            for (String adUnitId : adUnitIds) {
                MoPubRewardedVideoListener l = listeners.get(adUnitId);
                if (l != null)
                    l.onRewardedVideoCompleted(adUnitIds, reward);
            }
        }
    }

    /**
     * Per-load params: the MoPub key, keywords built from user data, and device location. Keywords
     * and location are null when privacy is restricted or no data exists.
     */
    public static final class MoPubParams {
        public final String key;
        public final String keywords;
        public final Location location;

        MoPubParams(String key, String keywords, Location location) {
            this.key = key;
            this.keywords = keywords;
            this.location = location;
        }
    }

    /**
     * Describes the adapter under the name mopub. isOptional returns false, and MoPubActivity is
     * additionally checked with FullscreenOrientationCheck.
     */
    public static class MoPubBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "mopub";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.mopub.common.privacy.ConsentDialogActivity").build(),
                    new ActivityInfoValidator.Builder("com.mopub.common.MoPubBrowser").build(),
                    new ActivityInfoValidator.Builder("com.mopub.mobileads.MoPubActivity")
                            .addCheck(new ActivityInfoValidator.FullscreenOrientationCheck())
                            .build(),
                    new ActivityInfoValidator.Builder("com.mopub.mobileads.MraidActivity").build(),
                    new ActivityInfoValidator.Builder("com.mopub.mobileads.MraidVideoPlayerActivity").build(),
                    new ActivityInfoValidator.Builder("com.mopub.mobileads.RewardedMraidActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.mopub.mobileads.MoPubView",
                    "com.mopub.nativeads.NativeAd",
                    "com.mopub.mobileads.MoPubInterstitial",
                    "com.mopub.mobileads.MoPubRewardedVideos",
            };
        }

        /**
         * RecyclerView is declared as a required component, separately from the SDK classes.
         */
        @Override
        public RequiredComponent[] getRequiredComponents() {
            return new RequiredComponent[]{
                    new RequiredComponent("android.support.v7.widget.RecyclerView"),
            };
        }

        @Override
        public boolean isOptional() {
            return false;
        }

        public MoPubNetwork newNetwork() {
            return new MoPubNetwork(this);
        }

        /**
         * Delegates to newNetwork, which passes this builder to the adapter as its params.
         */
        @Override
        public NetworkAdapter createAdapter() {
            return newNetwork();
        }
    }

    /**
     * Reads two private fields, mAdViewController and then mAdResponse. A null view, a missing
     * field or any reflection exception yields null.
     */
    public AdResponse getAdResponse(MoPubView view) {
        try {
            if (view == null) {
                return null;
            }
            Object adViewController = ReflectionUtils.getField(view, "mAdViewController");
            if (adViewController == null) {
                return null;
            }
            return (AdResponse) ReflectionUtils.getField(adViewController, "mAdResponse");
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    /**
     * Reaches the interstitial's private mInterstitialView and reuses the banner lookup, so the
     * same null-on-failure rule applies.
     */
    public AdResponse getAdResponse(MoPubInterstitial ad) {
        try {
            if (ad == null) {
                return null;
            }
            MoPubView interstitialView = (MoPubView) ReflectionUtils.getField(ad, "mInterstitialView");
            if (interstitialView == null) {
                return null;
            }
            return getAdResponse(interstitialView);
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    /**
     * Example: ecpm 1.5, impression URLs [a, b] and a null click URL give impression_stat [a, b],
     * click_stat [] and appodeal_ecpm 1.5.
     */
    public JSONObject buildImpressionStats(double prebidEcpm, List<String> impressionUrls, String clickUrl) {
        JSONArray impression = toJsonArray(impressionUrls);
        JSONArray click = toSingleJsonArray(clickUrl);
        return buildStatsObject(prebidEcpm, impression, click);
    }

    /**
     * Adds the stats of a loaded ad to the request's extras, which go to the server with the show.
     * Keys already there (such as "type") are kept; null stats change nothing.
     */
    public void addStats(AdRequest request, @Nullable JSONObject stats) {
        if (stats == null) {
            return;
        }
        try {
            // A key present in both objects takes the stats value. When the request has no extras,
            // a new object is created and set on it.
            JSONObject extras = request.getExtras() != null ? request.getExtras() : new JSONObject();
            for (Iterator<String> keys = stats.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, stats.get(key));
            }
            request.setExtras(extras);
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Follows a chain of private SDK members: the static getRewardedAdData, its getCustomEvent for
     * the unit, the interstitial inside the custom event, its mAdReport, and finally mAdResponse.
     * A null link returns null, while reflection exceptions are thrown to the caller rather than
     * caught as in the other stats builders.
     */
    public JSONObject buildRewardedVideoStats(double prebidEcpm, String adUnit) throws Throwable {
        Method getDataMethod = MoPubRewardedVideoManager.class.getDeclaredMethod("getRewardedAdData");
        if (getDataMethod == null) {
            return null;
        }
        getDataMethod.setAccessible(true);
        // Invoked with a null receiver, so getRewardedAdData is called as a static method.
        Object rewardedAdData = getDataMethod.invoke(null);
        if (rewardedAdData == null) {
            return null;
        }
        Method getCustomEvent = rewardedAdData.getClass().getDeclaredMethod("getCustomEvent", String.class);
        if (getCustomEvent == null) {
            return null;
        }
        getCustomEvent.setAccessible(true);
        Object customEvent = getCustomEvent.invoke(rewardedAdData, adUnit);
        ResponseBodyInterstitial interstitial = null;
        // Video and playable custom events keep their interstitial in different fields. Any other
        // event type leaves it null, and the method returns null.
        if (customEvent instanceof MoPubRewardedVideo) {
            interstitial = (ResponseBodyInterstitial) ReflectionUtils.getField(customEvent, "mRewardedVastVideoInterstitial", false, 0);
        } else if (customEvent instanceof MoPubRewardedPlayable) {
            interstitial = (ResponseBodyInterstitial) ReflectionUtils.getField(customEvent, "mRewardedMraidInterstitial", false, 0);
        }
        if (interstitial == null) {
            return null;
        }

        Object mAdReport = ReflectionUtils.getField(interstitial, "mAdReport", true, 2);
        if (mAdReport == null) {
            return null;
        }
        AdResponse response = (AdResponse) ReflectionUtils.getField(mAdReport, "mAdResponse", false, 0);
        if (response == null) {
            return null;
        }
        return buildImpressionStats(
                prebidEcpm,
                response.getImpressionTrackingUrls(),
                response.getClickTrackingUrl());
    }

    /**
     * Any failure returns null, including a missing tracker set that makes the ArrayList
     * constructor throw. Click stats may hold several URLs here, unlike buildImpressionStats, and
     * array order follows each set's iteration order.
     */
    public JSONObject buildNativeStats(double prebidEcpm, NativeAd ad) {
        try {
            Set<String> impressionTrackers = (Set<String>) ReflectionUtils.getField(ad, "mImpressionTrackers", false, 0);
            Set<String> clickTrackers = (Set<String>) ReflectionUtils.getField(ad, "mClickTrackers", false, 0);
            JSONArray impression = toJsonArray(new ArrayList<>(impressionTrackers));
            JSONArray click = toJsonArray(new ArrayList<>(clickTrackers));
            return buildStatsObject(prebidEcpm, impression, click);
        } catch (Exception e) {
            return null;
        }
    }

    private JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array;
    }

    private JSONArray toSingleJsonArray(String value) {
        JSONArray array = new JSONArray();
        if (value != null) {
            array.put(value);
        }
        return array;
    }

    /**
     * JSONObject.put rejects NaN and infinite numbers. Such an ecpm leaves an object holding only
     * the two arrays, because the exception is swallowed.
     */
    private JSONObject buildStatsObject(double prebidEcpm, JSONArray impression, JSONArray click) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("impression_stat", impression);
            object.put("click_stat", click);
            object.put("appodeal_ecpm", prebidEcpm);
        } catch (Exception ex) {
            //ignore
        }
        return object;
    }

    /**
     * Logs the failure and returns null when the private field can't be read.
     */
    private MoPubView getInterstitialView(MoPubInterstitial ad) {
        try {
            return (MoPubView) ReflectionUtils.getField(ad, "mInterstitialView");
        } catch (Exception ex) {
            Log.log(ex);
        }
        return null;
    }

    /**
     * mContext is overwritten with the given context before the private registration method runs,
     * so the receiver is registered on that context. Failures are logged, not thrown.
     */
    public void registerScreenStateReceiver(Context context, MoPubView ad) {
        if (ad == null) {
            return;
        }
        try {
            ReflectionUtils.setField(ad, "mContext", context);
            ReflectionUtils.invokeMethod(ad, "registerScreenStateBroadcastReceiver", new Pair[0]);
        } catch (Exception ex) {
            Log.log(ex);
        }
    }

    /**
     * If the view can't be resolved it comes back null, and the delegate then returns without
     * doing anything.
     */
    public void registerScreenStateReceiver(Context context, MoPubInterstitial ad) {
        if (ad == null) {
            return;
        }
        registerScreenStateReceiver(context, getInterstitialView(ad));
    }

    /**
     * Invokes the private unregister method with no arguments and logs any failure.
     */
    public void unregisterScreenStateReceiver(MoPubView ad) {
        if (ad == null) {
            return;
        }
        try {
            ReflectionUtils.invokeMethod(ad, "unregisterScreenStateBroadcastReceiver", new Pair[0]);
        } catch (Exception ex) {
            Log.log(ex);
        }
    }

    public void unregisterScreenStateReceiver(MoPubInterstitial ad) {
        if (ad == null) {
            return;
        }
        unregisterScreenStateReceiver(getInterstitialView(ad));
    }

    /**
     * The first registration for a unit wins. A later one returns false and leaves the existing
     * listener in place.
     */
    public boolean addListener(String adUnitId, MoPubRewardedVideoListener listener) {
        if (!MoPubNetwork.listeners.containsKey(adUnitId)) {
            MoPubNetwork.listeners.put(adUnitId, listener);
            return true;
        }
        return false;
    }

    /**
     * After removal, the next addListener call for this unit succeeds.
     */
    public void removeListener(String adUnitId) {
        MoPubNetwork.listeners.remove(adUnitId);
    }

    /**
     * Waits for the consent activity to stop, then notifies the callback and unregisters itself,
     * so it fires at most once per registration. All other lifecycle events are ignored.
     */
    static class ConsentActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private final ConsentCallback callback;

        ConsentActivityCallbacks(ConsentCallback c) {
            this.callback = c;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.getLocalClassName().equals("com.mopub.common.privacy.ConsentDialogActivity")) {
                callback.onConsentFinished();
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Builds entries that each end in a comma, then trims the final comma. With neither gender nor
     * age the result is null rather than an empty string. Example: MALE aged 30 gives
     * m_gender:m,m_age:30.
     */
    private static String buildUserInfo(@Nullable UserData userData) {
        String userInfo = "";
        if (userData != null) {
            UserSettings.Gender gender = userData.getGender();
            if (gender != null) {
                userInfo += "m_gender:" + getGenderCode(gender) + ',';
            }
            Integer age = userData.getAge();
            if (age != null) {
                userInfo += "m_age:" + age + ",";
            }
        }
        return userInfo.isEmpty() ? null : userInfo.substring(0, userInfo.length() - 1);
    }

    /**
     * Any gender other than FEMALE or MALE maps to o.
     */
    private static String getGenderCode(@NonNull UserSettings.Gender gender) {
        switch (gender) {
            case FEMALE:
                return "f";
            case MALE:
                return "m";
            default:
                return "o";
        }
    }
}
