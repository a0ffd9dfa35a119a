/*
 * Adapts an HTML-based network with no SDK setup: loadAd copies a required url and an optional
 * base_url from the server config into an AppNexusRequest. Only the banner and loader factories
 * are overridden. The provider declares Appodeal's own interstitial activity and MRAID classes
 * instead of a third-party SDK.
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
import com.appodeal.ads.interstitial.AppNexusBannerAd;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.video.AppNexusLoader;

import org.json.JSONException;

public class AppNexusNetwork extends NetworkAdapter<AppNexusNetwork.AppNexusRequest> {

    public AppNexusNetwork(AdapterParams params) {
        super(params);
    }

    /**
     * baseUrl may be null; url always comes from a config key that must be present.
     */
    public static final class AppNexusRequest {
        public final String baseUrl;
        public final String url;

        AppNexusRequest(String baseUrl, String url) {
            this.baseUrl = baseUrl;
            this.url = url;
        }
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        return new AppNexusBannerAd(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new AppNexusLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<AppNexusRequest> callback) throws JSONException {
        // optString returns null when base_url is absent. getString throws JSONException when url
        // is absent, which propagates out of loadAd, so the callback is never called.
        callback.addParams(new AppNexusRequest(adParams.getJsonData().optString("base_url", null), adParams.getJsonData().getString("url")));
    }

    public static class AppNexusProvider extends AdapterParams {

        @Override
        public String getName() {
            return "appnexus";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            // The activity declared is Appodeal's own InterstitialActivity, not one from a
            // third-party SDK.
            return new ActivityInfoValidator[]{new ActivityInfoValidator.Builder("com.appodeal.ads.InterstitialActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            // The required classes are MRAID view and interstitial classes.
            return new String[]{
                    "com.appodeal.iab.mraid.MRAIDView",
                    "com.appodeal.iab.mraid.MRAIDInterstitial"
            };
        }

        public AppNexusNetwork createNetwork() {
            return new AppNexusNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
