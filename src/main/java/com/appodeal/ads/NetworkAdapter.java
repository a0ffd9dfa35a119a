/*
 * Base class for one ad network's integration. It is typed by the request params that loadAd sends
 * back through NativeParamsListener. The constructor reads its descriptor from AdapterParams once
 * and keeps it in final fields, and the final getters return those stored values. Each create
 * factory returns null by default, meaning the network offers no object of that kind. The support
 * flags default to false and the setters do nothing until a subclass overrides them. Consent goes
 * through AdUtils.deviceSupport, while user data and location come from ConsentManager.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.callback.FrequencyCap;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkAdapter<NetworkRequestParams> {

    private final String networkName;
    private final boolean requiresUserData;
    private final ActivityInfoValidator[] activities;
    private final String[] requiredKeys;
    private final String[] optionalKeys;
    private final List<Pair<String, Pair<String, String>>> services;

    /**
     * params must not be null. The arrays and list it returns are stored as they are, so the
     * getters below hand out those same objects.
     */
    public NetworkAdapter(AdapterParams params) {
        networkName = params.getName();
        requiresUserData = params.requiresUserData();
        activities = params.getActivities();
        requiredKeys = params.getRequiredKeys();
        optionalKeys = params.getOptionalKeys();
        services = params.getServices();
    }

    /**
     * Subclasses start the network request here and report back through loadListener. A
     * JSONException thrown here reaches the caller.
     */
    protected abstract void loadAd(@NonNull Activity activity, @NonNull AdRequest request, @NonNull AdParams nativeParams, @NonNull NativeParamsListener<NetworkRequestParams> loadListener) throws JSONException;

    public  String getSdkVersion() {
        // Null means the adapter reports no SDK version.
        return null;
    }
    public final ActivityInfoValidator[] getActivities() {
        return activities;
    }

    public final String[] getRequiredKeys() {
        return requiredKeys;
    }

    public final String[] getOptionalKeys() {
        return optionalKeys;
    }

    public final List<Pair<String, Pair<String, String>>> getServices() {
        return services;
    }

    public void setTestMode(boolean enabled) {}

    @Nullable
    public BannerAd createBanner(AdParams nativeParams) {
        return null;
    }

    @Nullable
    public AdLoader createLoader(AdParams nativeParams) {
        return null;
    }

    @Nullable
    public AdShower createShower(AdParams nativeParams) {
        return null;
    }

    @Nullable
    public NativeAdLoader createNativeAd(AdParams nativeParams) {
        return null;
    }

    @Nullable
    public NetworkVideoAd createVideo(AdParams nativeParams) {
        return null;
    }

    @Nullable
    public NetworkVideoAd createRewardedVideo(AdParams nativeParams){
        return null;
    }

    public final boolean requiresUserData() {
        return requiresUserData;
    }

    public void setCaching(boolean enabled) {

    }

    public boolean isRewardedSupported() {
        // RewardedVideoQueue's isAdAvailable and checkNetworkAd only take their rewarded-specific
        // paths when this is true.
        return false;
    }

    public void setLogging(boolean isLoggingEnabled) {

    }

    public boolean isInterstitialSupported() {
        return false;
    }

    public void setPrecache(boolean enabled) {

    }

    public boolean isVideoSupported() {
        return false;
    }

    /**
     * False keeps this network's ads from being reported ready.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * False when the network needs the Apache HTTP client on the class path.
     */
    public boolean isApacheHttpOptional() {
        return true;
    }

    public final String getNetworkName() {
        return networkName;
    }

    public boolean isCacheable() {
        return true;
    }

    public boolean isTestOnly() {
        return false;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public boolean shouldPassConsent() {
        // The same consent check applies to every adapter unless overridden.
        return AdUtils.deviceSupport.isSupported();
    }

    @Nullable
    public UserData getUserData(Context context) {
        // This may be null; the result comes straight from ConsentManager.
        return ConsentManager.getDeviceInfo(context);
    }

    @Nullable
    public Location getLocation(Context context) {
        return ConsentManager.getLocation(context);
    }

    public FrequencyCap createFrequencyCap(Activity activity, JSONObject jsonData, final String key) {
        // A new FrequencyCap is built on each call from the activity, the network json and the
        // key.
        return new FrequencyCap(activity, jsonData, key);
    }
}
