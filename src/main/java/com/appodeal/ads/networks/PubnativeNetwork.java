/*
 * Adapts the Pubnative endpoint to every ad type this mediation layer supports and parses its JSON
 * ad responses. loadAd passes the request URLs to the listener. isInvalidResponse screens a raw
 * response, and PubnativeAdResponse then reads the first ad's beacons and builds its markup.
 * PubnativeAdResponse should be constructed only after isInvalidResponse returns false, because
 * parsing assumes a non-empty ads array. track fires the collected beacon URLs through AdUtils.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.banner.PubnativeMrec;
import com.appodeal.ads.interstitial.PubnativeBanner;
import com.appodeal.ads.mrec.PubnativeVideo;
import com.appodeal.ads.native_ad.PubnativeNativeLoader;
import com.appodeal.ads.rewarded.PubnativeRewardedVideo;
import com.appodeal.ads.utils.TrackingConfig;
import com.appodeal.ads.video.PubnativeLoader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubnativeNetwork extends NetworkAdapter<PubnativeNetwork.PubnativeRequestParams> {
    public PubnativeNetwork(AdapterParams builder) {
        super(builder);
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        // Each factory returns a new ad object holding this adapter.
        return new PubnativeBanner(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        return new PubnativeMrec(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new PubnativeLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new PubnativeRewardedVideo(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new PubnativeVideo(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new PubnativeNativeLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<PubnativeRequestParams> listener) throws JSONException {
        // base_url is optional and becomes null when absent.
        String baseUrl = adParams.getJsonData().optString("base_url", null);
        String url;
        // Native requests tolerate a missing url, which optString turns into an empty string,
        // while other request types throw JSONException without it.
        if (adRequest instanceof NativeRequest) {
            url = adParams.getJsonData().optString("url");
        } else {
            url = adParams.getJsonData().getString("url");
        }
        listener.addParams(new PubnativeRequestParams(baseUrl, url));
    }

    public static final class PubnativeRequestParams {
        public final String baseUrl;
        public final String url;

        PubnativeRequestParams(String baseUrl, String url) {
            this.baseUrl = baseUrl;
            this.url = url;
        }
    }

    public static class PubnativeNetworkBuilder extends AdapterParams {
        @Override
        public String getName() {
            return "pubnative";
        }

        public PubnativeNetwork createNetwork() {
            return new PubnativeNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }

    // True when the response is not "ok" or carries no ads
    public boolean isInvalidResponse(String rawResponse) throws Exception {
        JSONObject response = new JSONObject(rawResponse);
        // The checks short-circuit left to right, so each key is read only after has() confirms
        // it; for example, {"status":"OK","ads":[]} passes the case-insensitive status check but
        // is invalid because its ads array is empty.
        return !response.has("status") || !response.getString("status").equalsIgnoreCase("ok") || !response.has("ads") || response.getJSONArray("ads").length() == 0;
    }

    /**
     * Holds the parsed beacons and markup of one ad; every field is filled during construction.
     */
    public static class PubnativeAdResponse {
        private int width, height;
        private ArrayList<String> impressionUrls;
        private ArrayList<String> jsImpressionUrls;
        private ArrayList<String> clickUrls;
        private String markup;

        /**
         * With this constructor, width and height stay 0, and those zeros are what a
         * standardbanner image tag would receive.
         */
        public PubnativeAdResponse(String rawResponse) throws Exception {
            parseResponse(rawResponse);
        }

        public PubnativeAdResponse(String rawResponse, int width, int height) throws Exception {
            // The size must be set before parsing, because buildMarkup reads these fields.
            this.width = width;
            this.height = height;

            parseResponse(rawResponse);
        }

        private void parseResponse(String rawResponse) throws Exception {
            // The lists are created before parsing, so the getters return empty lists, not null,
            // when an ad has no beacons of a kind.
            jsImpressionUrls = new ArrayList<>();
            impressionUrls = new ArrayList<>();
            clickUrls = new ArrayList<>();

            // Only the first ad is used; an empty or missing ads array throws from the
            // constructor.
            JSONObject ad = new JSONObject(rawResponse).getJSONArray("ads").getJSONObject(0);
            parseBeacons(ad, jsImpressionUrls, impressionUrls, clickUrls);
            markup = buildMarkup(ad);
        }

        /**
         * Sorts beacons by type; a beacon without type or data aborts the parse, and types other
         * than impression and click are ignored.
         */
        private void parseBeacons(JSONObject ad, ArrayList<String> jsImpressionUrls, ArrayList<String> impressionUrls, ArrayList<String> clickUrls) throws Exception {
            JSONArray beacons = ad.getJSONArray("beacons");
            for (int i = 0; i < beacons.length(); i++) {
                JSONObject current = beacons.getJSONObject(i);
                String type = current.getString("type");
                JSONObject data = current.getJSONObject("data");
                if (type.equals("impression")) {
                    // An impression beacon that has both fields is recorded only by its url; js is
                    // used only when url is absent.
                    if (data.has("url")) {
                        impressionUrls.add(data.getString("url"));
                    } else if (data.has("js")) {
                        jsImpressionUrls.add(data.getString("js"));
                    }
                } else if (type.equals("click")) {
                    // A click beacon without a url adds nothing.
                    if (data.has("url")) {
                        clickUrls.add(current.getJSONObject("data").getString("url"));
                    }
                }
            }
        }

        /**
         * Markup comes only from the first asset; no assets, or an unrecognised type, leaves the
         * markup null.
         */
        private String buildMarkup(JSONObject ad) throws Exception {
            String markup = null;
            JSONArray assets = ad.getJSONArray("assets");
            if (assets.length() > 0) {
                JSONObject current = assets.getJSONObject(0);
                String type = current.getString("type");
                switch (type) {
                    case "htmlbanner": {
                        JSONObject data = current.getJSONObject("data");
                        markup = data.getString("html");
                        break;
                    }

                    case "standardbanner": {
                        JSONObject data = current.getJSONObject("data");
                        // Locale.ENGLISH keeps the %d sizes in ASCII digits whatever the device
                        // locale; for example, width 320 and height 50 yield width="320"
                        // height="50" in an img tag wrapped in the ad's link.
                        markup = String.format(Locale.ENGLISH,
                                "<script type='text/javascript'>document.write('<a href=\"%s\" target=\"_blank\">" +
                                        "<img width=\"%d\" height=\"%d\" style=\"border-style: none\" src=\"%s\"/>" +
                                        "</a>');</script>",
                                ad.getString("link"), width, height, data.getString("url"));
                        break;
                    }

                    case "vast2": {
                        JSONObject data = current.getJSONObject("data");
                        // For this type, the markup is the VAST document string itself, not HTML.
                        markup = data.getString("vast2");
                        break;
                    }
                }
            }
            return markup;
        }

        public String getMarkup() {
            return markup;
        }

        public ArrayList<String> getImpressionUrls() {
            return impressionUrls;
        }

        public ArrayList<String> getClickUrls() {
            return clickUrls;
        }

        /**
         * Sends the impression beacons, or the click beacons when click is true.
         */
        public void track(boolean click) {
            // JS impression snippets are not sent here; only the URL lists are sent, one request
            // per URL through the default tracking config.
            for (String url : click ? clickUrls : impressionUrls) {
                AdUtils.trackUrl(url, TrackingConfig.DEFAULT);
            }
        }
    }
}
