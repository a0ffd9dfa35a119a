/*
 * Adapts an OpenX ad-server endpoint for the banner and loader ad types. loadAd reads the request
 * URL and an optional base URL from the server config and hands them to the listener. The cookie
 * field is mutable state kept on the adapter instance, so it is shared by every ad object created
 * from that instance. The builder requires the MRAID view classes and the interstitial activity.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.interstitial.OpenXBanner;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.video.OpenXLoader;

import org.json.JSONException;

public class OpenXNetwork extends NetworkAdapter<OpenXNetwork.OpenXRequestParams> {
    /**
     * The cookie the ad server set last; the next ad request sends it back.
     */
    @Nullable
    public String cookie;

    public OpenXNetwork(AdapterParams builder) {
        super(builder);
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        // Both factories pass this adapter to the ad, giving each ad access to the shared cookie
        // field.
        return new OpenXBanner(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new OpenXLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<OpenXRequestParams> listener) throws JSONException {
        // url is required; getString throws JSONException when it is absent, so no params are
        // added.
        String url = adParams.getJsonData().getString("url");
        // base_url is optional, and the null fallback means a missing key gives null rather than
        // an empty string.
        String baseUrl = adParams.getJsonData().optString("base_url", null);
        listener.addParams(new OpenXRequestParams(url, baseUrl));
    }

    public static final class OpenXRequestParams {
        public final String url;
        public final String baseUrl;

        /**
         * Package-private, so these params are created only through loadAd in this package.
         */
        OpenXRequestParams(String url, String baseUrl) {
            this.url = url;
            this.baseUrl = baseUrl;
        }
    }

    public static class OpenXNetworkBuilder extends AdapterParams {
        @Override
        public String getName() {
            return "openx";
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.appodeal.iab.mraid.MRAIDView",
                    "com.appodeal.iab.mraid.MRAIDInterstitial"
            };
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.appodeal.ads.InterstitialActivity").build()};
        }

        public OpenXNetwork createNetwork() {
            return new OpenXNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
