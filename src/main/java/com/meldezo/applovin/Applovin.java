/*
 * Connects the AppLovin SDK to the meldezo ad framework for banner, interstitial and rewarded ads.
 * The request-info methods build one bid entry per call: they initialize a shared per-key SDK
 * state, block for up to five seconds waiting for it, then combine the SDK's bid token with values
 * from the settings JSON. The load methods read "ad_token" and "sdk_key" from the ad object, get
 * and initialize an SDK instance, apply the stored consent flag, and hand loading to the matching
 * wrapper class. Consent is kept in a static field, so it only affects loads and requests made
 * after updateConsent.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Applovin extends InternalAdapterInterface {
    /**
     * Shared by all instances; false until updateConsent is first called.
     */
    private static boolean hasConsent;

    @Override
    public void updateConsent(Activity activity, boolean hasConsent, boolean isGDPRScope) {
        // Only stored here; it reaches AppLovin on the next load or request-info build.
        Applovin.hasConsent = hasConsent;
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject jsonObject) {
        final JSONArray requestInfo = new JSONArray();
        // A null result leaves the array empty, so callers never get null.
        final JSONObject params = getRequestInfoFromSettings(activity, jsonObject);
        if (params != null) {
            requestInfo.put(params);
        }
        return requestInfo;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject adObject, FullScreenAd fullScreenAd,
                                 FullScreenAdListener fullScreenAdListener) {
        try {
            // A missing key throws JSONException, which the catch below turns into InternalError.
            String adToken = adObject.getString("ad_token");
            String sdkKey = adObject.getString("sdk_key");

            AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity);

            // An empty token fails at once, before the SDK is initialized or consent is applied.
            if ((sdk == null) || TextUtils.isEmpty(adToken)) {
                fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
                return;
            }

            sdk.initializeSdk();
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);

            // The wrapper is attached to fullScreenAd after its load has started; load results
            // reach fullScreenAdListener through the wrapper's own listener.
            ApplovinInterstitial applovinInterstitial = new ApplovinInterstitial(adToken, sdk, fullScreenAdListener);
            applovinInterstitial.load();
            fullScreenAd.setAd(applovinInterstitial);
        } catch (JSONException e) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject adObject, FullScreenAd fullScreenAd,
                                  FullScreenAdListener fullScreenAdListener) {
        try {
            String adToken = adObject.getString("ad_token");
            String sdkKey = adObject.getString("sdk_key");

            // Same flow as loadInterstitial, differing only in the wrapper type created.
            AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity);

            if (sdk == null || TextUtils.isEmpty(adToken)) {
                fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
                return;
            }

            sdk.initializeSdk();
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);

            ApplovinRewardedVideo applovinRewardedVideo = new ApplovinRewardedVideo(adToken, sdk, fullScreenAdListener);
            applovinRewardedVideo.load();
            fullScreenAd.setAd(applovinRewardedVideo);
        } catch (JSONException e) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject jsonObject) {
        final JSONArray requestInfo = new JSONArray();
        final JSONObject params = getRequestInfoFromSettings(activity, jsonObject);
        if (params != null) {
            requestInfo.put(params);
        }
        return requestInfo;
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject adObject,
                           BannerListener bannerListener) {
        try {
            String adToken = adObject.getString("ad_token");
            String sdkKey = adObject.getString("sdk_key");

            AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity);

            if ((sdk == null) || TextUtils.isEmpty(adToken)) {
                bannerListener.onBannerFailedToLoad(AdError.InternalError);
                return;
            }

            sdk.initializeSdk();
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);

            // Nothing is kept here; the banner wrapper holds the view and listener from now on.
            new ApplovinBanner(bannerView, adToken, sdk, bannerListener).load();
        } catch (JSONException e) {
            bannerListener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject settings) {
        final JSONArray requestInfo = new JSONArray();
        final JSONObject params = getRequestInfoFromSettings(activity, settings);
        if (params != null) {
            requestInfo.put(params);
        }
        return requestInfo;
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(@NonNull Activity activity, @NonNull JSONObject settings) {
        try {
            // Below API 16 no bid entry is built, so the request-info arrays stay empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return null;
            }

            final String applovinKey = settings.getString("applovin_key");
            if (TextUtils.isEmpty(applovinKey)) {
                return null;
            }

            JSONObject requestInfo = new JSONObject();
            requestInfo.put("displaymanager", "applovin");
            requestInfo.put("displaymanager_ver", AppLovinSdk.VERSION);

            // Consent is set before the SDK state starts initialization.
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);

            // One state object per key, so repeated requests reuse the same SDK instance once it
            // is initialized.
            final ApplovinSdkState applovinSdkState = ApplovinSdkState.get(applovinKey);

            // If the state is already initialized, initialize calls the listener synchronously,
            // the latch is already zero and the await below returns at once; otherwise this thread
            // blocks until onSdkInitialized runs or five seconds pass.
            final CountDownLatch initializeLock = new CountDownLatch(1);
            applovinSdkState.initialize(activity, new ApplovinSdkState.ApplovinSdkStateListener() {
                @Override
                public void onInitialized(AppLovinSdk appLovinSdk) {
                    initializeLock.countDown();
                }
            });
            try {
                // The await result is ignored: after a timeout the code continues with the
                // instance initialize already stored, even though it has not yet been reported as
                // initialized.
                initializeLock.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is handled like a timeout and execution continues.
                e.printStackTrace();
            }

            AppLovinSdk appLovinSdk = applovinSdkState.getAppLovinSdk();
            if (appLovinSdk == null) {
                return null;
            }

            JSONObject ext = new JSONObject();
            ext.put("sdk_key", applovinKey);
            // zone_id is required; its absence throws and the whole entry is dropped.
            ext.put("zone_id", settings.getString("zone_id"));

            final String bidToken = appLovinSdk.getAdService().getBidToken();
            // An empty bid token is left out rather than sent as an empty string.
            if (!TextUtils.isEmpty(bidToken)) {
                ext.put("ad_token", bidToken);
            }
            final JSONObject parallelBidding = settings.optJSONObject("parallel_bidding_ext");
            // Every key from parallel_bidding_ext is copied into ext and overwrites a same-named
            // key, so {"zone_id":"z2"} replaces the zone_id set above.
            if (parallelBidding != null) {
                Iterator<String> keys = parallelBidding.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    ext.put(key, parallelBidding.get(key));
                }
            }
            requestInfo.put("ext", ext);

            final JSONObject appodeal = new JSONObject();
            // Both id and ecpm are required; if either is missing, an exception is thrown and the
            // entry is dropped.
            appodeal.put("id", settings.getString("id"));
            appodeal.put("ecpm", settings.getDouble("ecpm"));

            requestInfo.put("appodeal", appodeal);

            return requestInfo;
        } catch (JSONException jsonException) {
            // Any missing or mistyped setting ends here: the error is logged and no bid entry is
            // produced.
            Log.e("Meldezo-Applovin", jsonException.getMessage());
            return null;
        }
    }

    /**
     * Tracks SDK initialization per key and queues listeners that ask before it completes.
     */
    private static class ApplovinSdkState implements AppLovinSdk.SdkInitializationListener {
        /**
         * Static and never pruned, so each key's state outlives the adapter instances that use it.
         */
        private static ConcurrentHashMap<String, ApplovinSdkState> states = new ConcurrentHashMap<>();
        private final String applovinKey;
        private boolean isInitialized;
        private ConcurrentLinkedQueue<ApplovinSdkState.ApplovinSdkStateListener> externalListeners;
        private AppLovinSdk appLovinSdk;

        @NonNull
        public static ApplovinSdkState get(String applovinKey) {
            // Lock-free lookup first; the synchronized re-check makes sure two threads asking for
            // a new key get the same state.
            ApplovinSdkState state = states.get(applovinKey);
            if (state == null) {
                synchronized (ApplovinSdkState.class) {
                    state = states.get(applovinKey);
                    if (state == null) {
                        state = new ApplovinSdkState(applovinKey);
                        states.put(applovinKey, state);
                    }
                }
            }
            return state;
        }

        private ApplovinSdkState(String applovinKey) {
            this.applovinKey = applovinKey;
        }

        /**
         * Once initialized, the listener is called on the caller's thread with the stored
         * instance. Before that, the listener is queued, and every such call fetches the instance
         * again and starts initializeSdk with this object as the callback.
         */
        synchronized void initialize(@NonNull Activity activity, @Nullable ApplovinSdkState.ApplovinSdkStateListener appLovinSdkStateListener) {
            if (isInitialized) {
                if (appLovinSdkStateListener != null) {
                    appLovinSdkStateListener.onInitialized(appLovinSdk);
                }
            } else {
                if (appLovinSdkStateListener != null) {
                    if (externalListeners == null) {
                        externalListeners = new ConcurrentLinkedQueue<>();
                    }
                    externalListeners.add(appLovinSdkStateListener);
                }
                appLovinSdk = AppLovinSdk.getInstance(applovinKey, new AppLovinSdkSettings(activity), activity);
                appLovinSdk.initializeSdk(this);
            }
        }

        @Override
        public synchronized void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            isInitialized = true;
            if (externalListeners != null) {
                for (ApplovinSdkState.ApplovinSdkStateListener listener : externalListeners) {
                    listener.onInitialized(appLovinSdk);
                }
                externalListeners.clear();
            }
        }

        @Nullable
        AppLovinSdk getAppLovinSdk() {
            return appLovinSdk;
        }

        interface ApplovinSdkStateListener {
            void onInitialized(AppLovinSdk appLovinSdk);
        }
    }
}
