package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract MeldeZo class (prototype) which represents interactions between MeldeZo Adapter and
 * MeldeZo SDK
 */
public abstract class InternalAdapterInterface {
    /**
     * Initialize concrete MeldeZo adapter with necessary environment data
     *
     * @param activityContext Android activity context
     * @param adapterExtras   JSON with additional data for MeldeZo adapter initialize
     */
    public void initialize(@NonNull Activity activityContext,
                           @NonNull JSONObject adapterExtras) throws Throwable {
    }

    /**
     * Method to set consent for concrete MeldeZo adapter in case it supports it
     *
     * @param activityContext Android activity context
     * @param hasConsent if true - consent is enabled, if false - consent is disabled
     * @param isGdprScope to use this flag affect on specific MeldeZo adapters so clarify if it really matters in your case
     */
    public void updateConsent(Activity activityContext, boolean hasConsent, boolean isGdprScope) {
    }

    /**
     * Method to set COPPA legislature which influence on behavior some MeldeZo adapters
     *
     * @param isCoppa if true - get rid from some personal data because of COPPA legislature
     */
    public void updateCoppa(boolean isCoppa) {
    }

    /**
     * Returns supported request information to load Interstitial MeldeZo ads for impressions.
     * Request information can be any value: primitives, JSON, etc, related to concrete MeldeZo
     * adapter which used for that request.
     *
     * @param activityContext Android activity context
     * @param settings        JSON with additional data for MeldeZo adapter request ads
     * @return JSONArray with request data wrapped for MeldeZo adapter
     */
    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activityContext,
                                                @NonNull JSONObject settings) {
        // Every method in this class has a default, so a subclass overrides only the formats and
        // hooks it supports. An empty array means the adapter adds no interstitial request info,
        // and overrides must still return non-null to keep the @NonNull contract.
        return new JSONArray();
    }

    /**
     * Returns supported request information to load RewardedVideo MeldeZo ads for impressions.
     * Request information can be any value: primitives, JSON, etc, related to concrete MeldeZo
     * adapter which used for that request.
     *
     * @param activityContext Android activity context
     * @param settings        JSON with additional data for MeldeZo adapter request ads
     * @return JSONArray with request data wrapped for MeldeZo adapter
     */
    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activityContext,
                                                 @NonNull JSONObject settings) {
        // Empty by default: no rewarded video request info unless a subclass overrides this.
        return new JSONArray();
    }

    /**
     * Returns supported request information to load Banner MeldeZo ads for impressions.
     * Request information can be any value: primitives, JSON, etc, related to concrete MeldeZo
     * adapter which used for that request.
     *
     * @param activityContext Android activity context
     * @param settings        JSON with additional data for MeldeZo adapter request ads
     * @return JSONArray with request data wrapped for MeldeZo adapter
     */
    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull Activity activityContext,
                                          @NonNull JSONObject settings) {
        // Empty by default: no banner request info unless a subclass overrides this.
        return new JSONArray();
    }

    /**
     * Returns supported request information to load Native MeldeZo ads for impressions.
     * Request information can be any value: primitives, JSON, etc, related to concrete MeldeZo
     * adapter which used for that request.
     *
     * @param activityContext Android activity context
     * @param settings        JSON with additional data for MeldeZo adapter request ads
     * @return JSONArray with request data wrapped for MeldeZo adapter
     */
    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull Activity activityContext,
                                          @NonNull JSONObject settings) {
        // Empty by default: no native request info unless a subclass overrides this.
        return new JSONArray();
    }


    /**
     * Method to request MeldeZo Interstitial ad from concrete MeldeZo adapter
     *
     * @param activityContext Android activity context
     * @param requestInfo     JSON with info provided by getInterstitialRequestInfo function (previously called)
     * @param interstitialAd instance of MeldeZo Interstitial ad
     * @param listener        MeldeZo Interstitial ad listener for event tracking
     */
    public void loadInterstitial(@NonNull Activity activityContext,
                                 JSONObject requestInfo,
                                 FullScreenAd interstitialAd,
                                 FullScreenAdListener listener) {
        // Unsupported format by default: the failure is reported through the listener
        // synchronously, before this method returns, so the caller always gets a callback even
        // from adapters without interstitials. A null listener throws NullPointerException here.
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    /**
     * Method to request MeldeZo RewardedVideo ad from concrete MeldeZo adapter
     *
     * @param activityContext  Android activity context
     * @param requestInfo      JSON with info provided by getRewardedVideoRequestInfo function (previously called)
     * @param rewardedVideoAd instance of MeldeZo RewardedVideo ad
     * @param listener         MeldeZo RewardedVideo ad listener for event tracking
     */
    public void loadRewardedVideo(@NonNull Activity activityContext,
                                  JSONObject requestInfo,
                                  FullScreenAd rewardedVideoAd,
                                  FullScreenAdListener listener) {
        // Same default failure path as interstitials, using the same full screen listener type and
        // InternalError.
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    /**
     * Method to request MeldeZo Banner ad from concrete MeldeZo adapter
     *
     * @param activityContext  Android activity context
     * @param requestInfo      JSON with info provided by getBannerRequestInfo function (previously called)
     * @param banner instance of MeldeZo Banner ad
     * @param listener         MeldeZo Banner ad listener for event tracking
     */
    public void loadBanner(@NonNull Activity activityContext,
                           @NonNull BannerView banner,
                           JSONObject requestInfo,
                           BannerListener listener) {
        // Unlike the other load methods, banner comes before requestInfo in the argument list. The
        // default fails at once with InternalError through the banner listener.
        listener.onBannerFailedToLoad(AdError.InternalError);
    }

    /**
     * Method to request MeldeZo Native ad from concrete MeldeZo adapter
     *
     * @param activityContext  Android activity context
     * @param requestInfo      JSON with info provided by getNativeRequestInfo function (previously called)
     * @param nativeAdParams extras needed for requesting concrete MeldeZo adapter
     * @param nativeAd native ad to be filled with additional generic data
     * @param listener         MeldeZo Native ad listener for event tracking
     */
    public void loadNative(@NonNull Activity activityContext,
                           JSONObject requestInfo,
                           @NonNull Map<String, String> nativeAdParams,
                           NativeAd nativeAd,
                           NativeListener listener) {
        // The default leaves nativeAdParams and nativeAd untouched and fails at once through the
        // native listener.
        listener.onNativeFailedToLoad(AdError.InternalError);
    }

    /**
     * Toggles MeldeZo adapter logs on and off
     *
     * @param logging boolean to enable/disable logs in MeldeZo SDK
     */
    public void setLogging(boolean logging) {}

    /**
     * Tells whether the user should be given a way to complain about the ad
     *
     * @return boolean value, if true - we should provide possibility for user complain
     */
    public boolean isShouldShowComplain() { return false; }
}
