/*
 * Adapts Audience Network to the SDK's adapter interface. initialize sets up the network and
 * starts a background fetch of the bidder token. The four request-info methods then build a bid
 * request entry from the placement settings, but only once that token exists. The load methods
 * read the placement key and bid payload from the request data and hand them to the matching
 * banner, interstitial, rewarded or native wrapper. A missing key, an empty payload or any thrown
 * exception is reported to the caller's listener as InternalError.
 */
package com.meldezo.facebook;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook extends InternalAdapterInterface {

    /**
     * There is one fetcher per adapter instance. Its token is read by all four request-info
     * methods and stays empty until the background task in prepare has finished.
     */
    private FacebookTokenFetcher tokenFetcher = new FacebookTokenFetcher();

    @Override
    public void initialize(@NonNull Activity activity, @NonNull JSONObject jsonObject) throws Throwable {
        AudienceNetworkAds.initialize(activity);
        // The token fetch runs asynchronously, so request info built right after initialize can
        // still be an empty array.
        tokenFetcher.prepare(activity.getApplicationContext());
    }

    @Override
    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject jsonObject) {
        // Banner, interstitial, rewarded and native requests all get the same payload, built only
        // from the settings object; the activity is not used.
        return getRequestInfoFromSettings(jsonObject);
    }

    @Override
    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject jsonObject) {
        return getRequestInfoFromSettings(jsonObject);
    }

    @Override
    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject jsonObject) {
        return getRequestInfoFromSettings(jsonObject);
    }

    @Override
    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject jsonObject) {
        return getRequestInfoFromSettings(jsonObject);
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject bannerRequestData, BannerListener bannerListener) {
        try {
            // getString throws when a key is missing, and the catch below turns that into an
            // InternalError failure. height falls back to 50 when it is absent or not numeric.
            String placementId = bannerRequestData.getString("facebook_key");
            String bidPayload = bannerRequestData.getString("bid_payload");
            int height = bannerRequestData.optInt("height", 50);

            // A payload that is present but empty is treated like a missing one, so only non-empty
            // payloads reach the banner loader.
            if (!TextUtils.isEmpty(bidPayload)) {
                new FacebookBanner(bannerView, bannerListener, height).load(activity, placementId, bidPayload);
            } else {
                bannerListener.onBannerFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            bannerListener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject interstitialRequestData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        try {
            String placementId = interstitialRequestData.getString("facebook_key");
            String bidPayload = interstitialRequestData.getString("bid_payload");

            if (!TextUtils.isEmpty(bidPayload)) {
                FacebookInterstitial interstitial = new FacebookInterstitial(fullScreenAdListener);
                interstitial.load(activity, placementId, bidPayload);
                // setAd runs as soon as load returns, whatever load reported, so the caller holds
                // the wrapper even when loading fails.
                fullScreenAd.setAd(interstitial);
            } else {
                fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject rewardedVideoRequestData, FullScreenAd fullScreenAd, FullScreenAdListener fullScreenAdListener) {
        try {
            String placementId = rewardedVideoRequestData.getString("facebook_key");
            String bidPayload = rewardedVideoRequestData.getString("bid_payload");

            if (!TextUtils.isEmpty(bidPayload)) {
                FacebookRewardedVideo rewardedVideo = new FacebookRewardedVideo(fullScreenAdListener);
                rewardedVideo.load(activity, placementId, bidPayload);
                // This follows the same order as the interstitial path: load is started first,
                // then the wrapper is attached.
                fullScreenAd.setAd(rewardedVideo);
            } else {
                fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadNative(@NonNull Activity activity, JSONObject nativeRequestData, @NonNull Map<String, String> additionalParameters, NativeAd nativeAd, NativeListener nativeListener) {
        try {
            // Only the payload is read here. The placement key is read inside FacebookNative.load,
            // and anything that method throws, such as a missing key, lands in the catch below.
            String bidPayload = nativeRequestData.getString("bid_payload");
            if (!TextUtils.isEmpty(bidPayload)) {
                new FacebookNative(nativeListener).load(activity, nativeRequestData, bidPayload, additionalParameters, nativeAd);
            } else {
                nativeListener.onNativeFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            nativeListener.onNativeFailedToLoad(AdError.InternalError);
        }
    }

    @NonNull
    private JSONArray getRequestInfoFromSettings(JSONObject jsonObject) {
        // The result stays empty unless a token exists. An exception part-way through also leaves
        // it empty, because the request is added only after all of its fields are set.
        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(tokenFetcher.getToken())) {
                JSONObject request = new JSONObject();
                JSONObject appodeal = new JSONObject();
                // id and ecpm are required. If either is missing, a JSONException is logged and no
                // request is produced.
                appodeal.put("id", jsonObject.getString("id"));
                appodeal.put("ecpm", jsonObject.getDouble("ecpm"));

                JSONObject ext = new JSONObject();
                ext.put("facebook_key", jsonObject.getString("facebook_key"));
                ext.put("token", tokenFetcher.getToken());
                // app_id is optional and is copied only when present.
                if (jsonObject.has("app_id")) {
                    ext.put("app_id", jsonObject.getString("app_id"));
                }

                // Every key of the optional parallel_bidding_ext object is copied into ext and
                // overwrites facebook_key, token or app_id if the same name appears. For example,
                // {"k":1} adds k=1 to ext.
                JSONObject parallelBidding = jsonObject.optJSONObject("parallel_bidding_ext");
                if (parallelBidding != null) {
                    Iterator<String> parallelBiddingKeys = parallelBidding.keys();
                    while (parallelBiddingKeys.hasNext()) {
                        String key = parallelBiddingKeys.next();
                        ext.put(key, parallelBidding.get(key));
                    }
                }
                // The finished entry looks like {displaymanager:"facebook", displaymanager_ver,
                // the id/ecpm object, ext:{facebook_key, token, ...}}.
                request.put("displaymanager", "facebook");
                request.put("displaymanager_ver", "5.5.0");
                request.put("appodeal", appodeal);
                request.put("ext", ext);
                jsonArray.put(request);
            }
        } catch (JSONException e) {
            Log.e("Meldezo-Facebook", "", e);
        }

        return jsonArray;
    }

    /**
     * Fetches the bidder token on a worker thread. Both fields are volatile, so values written by
     * the worker are visible to callers on other threads.
     */
    private static class FacebookTokenFetcher {
        private volatile String token;
        private volatile boolean inProcess;

        private String getToken() {
            return token;
        }

        private void prepare(Context context) {
            // A call made while a fetch is running, or after a token has been stored, starts
            // nothing new.
            if (TextUtils.isEmpty(token) && !inProcess) {
                inProcess = true;
                // Each fetch gets a new single-thread executor. Calling shutdown right after
                // execute lets the queued task finish and then lets the thread end.
                ExecutorService singleExecutorService = Executors.newSingleThreadExecutor();
                try {
                    singleExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // If the provider returns an empty token, inProcess is still cleared,
                            // so the next prepare call tries again.
                            token = BidderTokenProvider.getBidderToken(context);
                            inProcess = false;
                        }
                    });
                    singleExecutorService.shutdown();
                } catch (Exception e) {
                    Log.e("Meldezo-Facebook", "", e);
                }
            }
        }
    }
}
