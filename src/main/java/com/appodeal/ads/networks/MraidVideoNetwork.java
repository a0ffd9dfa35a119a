/*
 * Turns server JSON with inline HTML and a size into MraidVideoRequestParams for the two loaders
 * this adapter creates. loadAd requires html, width and height, reads base_url optionally, and
 * passes the bundle through the listener without initializing any SDK. The builder names the
 * adapter "mraid_va", declares the video activity and the MRAID video class that must be present,
 * and creates the adapter directly.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.mrec.MraidVideoLoader;
import com.appodeal.ads.rewarded_video.MraidVideoRewardedLoader;

import org.json.JSONException;

/**
 * This adapter builds only video interstitial and rewarded video loaders.
 */
public class MraidVideoNetwork extends NetworkAdapter<MraidVideoNetwork.MraidVideoRequestParams> {

    public MraidVideoNetwork(AdapterParams adapterBuilder) {
        super(adapterBuilder);
    }

    @Override
    public @Nullable
    NetworkVideoAd createVideo(AdParams adParams) {
        return new MraidVideoLoader(this);
    }

    @Override
    public @Nullable
    NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new MraidVideoRewardedLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<MraidVideoRequestParams> listener) throws JSONException {
        // A missing html, width or height throws JSONException out of loadAd, and no params are
        // added.
        String html = adParams.getJsonData().getString("html");
        String baseUrl = adParams.getJsonData().optString("base_url", null);
        // Width and height are parsed from strings: "320" gives 320, but a value such as "auto" or
        // "320.5" throws NumberFormatException, which is not a JSONException and escapes loadAd
        // unchecked.
        int width = Integer.parseInt(adParams.getJsonData().getString("width"));
        int height = Integer.parseInt(adParams.getJsonData().getString("height"));

        // baseUrl is null here whenever base_url was absent, so loaders must accept a missing base
        // URL.
        listener.addParams(new MraidVideoRequestParams(html, baseUrl, width, height));
    }

    /**
     * Final fields set once in a package-private constructor, so only code in this package builds
     * them, as loadAd does.
     */
    public static final class MraidVideoRequestParams {
        public final String html;
        public final String baseUrl;
        public final int width;
        public final int height;

        MraidVideoRequestParams(String html, String baseUrl, int width, int height) {
            this.html = html;
            this.baseUrl = baseUrl;
            this.width = width;
            this.height = height;
        }
    }

    public static class MraidVideoNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "mraid_va";
        }

        @Override
        public com.appodeal.ads.utils.ActivityInfoValidator[] getActivities() {
            return new com.appodeal.ads.utils.ActivityInfoValidator[]{
                    new com.appodeal.ads.utils.ActivityInfoValidator.Builder("com.appodeal.ads.VideoActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.appodeal.iab.mraid.MRAIDVideoAddendumInterstitial"
            };
        }

        /**
         * Returns a new adapter on each call, bound to this builder's settings.
         */
        @Override
        public NetworkAdapter createAdapter() {
            return new MraidVideoNetwork(this);
        }
    }
}
