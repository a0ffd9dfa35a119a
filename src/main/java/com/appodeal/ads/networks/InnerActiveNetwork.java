/*
 * Adapts a URL-based ad source to the framework. Factories return banner, MREC, interstitial and
 * native loaders tied to this adapter; the video and rewarded video factories are not overridden
 * here. loadAd turns the server JSON into an InnerActiveRequestParams holding the base URL, ad URL
 * and speed limit. A request with a speed limit of -1 on a slow connection fails as Canceled
 * instead. The nested builder registers the name, the interstitial activity and the MRAID classes
 * that must be present.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.banner.InnerActiveMrec;
import com.appodeal.ads.interstitial.InnerActiveBanner;
import com.appodeal.ads.native_ad.InnerActiveNativeLoader;
import com.appodeal.ads.video.InnerActiveLoader;

import org.json.JSONException;

public class InnerActiveNetwork extends NetworkAdapter<InnerActiveNetwork.InnerActiveRequestParams> {

    public InnerActiveNetwork(AdapterParams adapterBuilder) {
        super(adapterBuilder);
    }

    @Override
    public @Nullable
    BannerAd createBanner(AdParams adParams) {
        return new InnerActiveBanner(this);
    }

    @Override
    public @Nullable
    AdShower createShower(AdParams adParams) {
        return new InnerActiveMrec(this);
    }

    @Override
    public @Nullable
    AdLoader createLoader(AdParams adParams) {
        return new InnerActiveLoader(this);
    }

    @Override
    public @Nullable
    NativeAdLoader createNativeAd(AdParams adParams) {
        return new InnerActiveNativeLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<InnerActiveRequestParams> listener) throws JSONException {
        // base_url falls back to null when absent, while a missing url throws JSONException.
        // speed_limit becomes 100 when absent or not numeric.
        String baseUrl = adParams.getJsonData().optString("base_url", null);
        String url = adParams.getJsonData().getString("url");
        int speedLimit = adParams.getJsonData().optInt("speed_limit", 100);

        // A speed limit of -1 cancels the request unless the connection is fast
        if (speedLimit == -1 && !AdUtils.getNetworkState(activity).isFast) {
            // The return keeps the failed request from also adding params, so the listener sees
            // exactly one outcome.
            listener.onFailed(LoadingError.Canceled);
            return;
        }
        // Reached for any speed limit other than -1, or for -1 on a fast network. The value is
        // stored unchanged, so loaders may still receive -1.
        listener.addParams(new InnerActiveRequestParams(baseUrl, url, speedLimit));
    }

    /**
     * Immutable bundle handed to the loaders; baseUrl may be null when the JSON had no base_url.
     */
    public static final class InnerActiveRequestParams {
        public final String baseUrl;
        public final String url;
        public final int speedLimit;

        InnerActiveRequestParams(String baseUrl, String url, int speedLimit) {
            this.baseUrl = baseUrl;
            this.url = url;
            this.speedLimit = speedLimit;
        }
    }

    public static class InnerActiveNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "inner-active";
        }

        /**
         * The interstitial activity listed here must be declared in the host manifest for this
         * adapter's fullscreen loaders.
         */
        @Override
        public com.appodeal.ads.utils.ActivityInfoValidator[] getActivities() {
            return new com.appodeal.ads.utils.ActivityInfoValidator[]{
                    new com.appodeal.ads.utils.ActivityInfoValidator.Builder("com.appodeal.ads.InterstitialActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.appodeal.iab.mraid.MRAIDView",
                    "com.appodeal.iab.mraid.MRAIDInterstitial"
            };
        }

        public InnerActiveNetwork createInnerActiveNetwork() {
            return new InnerActiveNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createInnerActiveNetwork();
        }
    }
}
