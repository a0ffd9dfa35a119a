/*
 * Loads Pubnative native ads through a URL fetch and hands them to the shared native pipeline.
 * loadAd keeps the requested count and starts a UrlAdFetcher, which answers through onLoaded with
 * the response body or through onError. onLoaded rejects a response the network calls invalid,
 * flattens each ad of the "ads" array with flatten into the keys FetchedNativeAd reads, keeps the
 * first count of them in nativeAds, then starts loadAssets. The count field is shared between
 * loadAd and the later callback.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.fetch.FetchedNativeAd;
import com.appodeal.ads.networks.fetch.UrlAdFetcher;
import com.appodeal.ads.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pubnative native ads: fetches the native response from the entry's url (an entry without one
 * fails as IncorrectAdunit) and turns each ad's assets (title, description, cta, icon, banner,
 * rating), link and impression and click beacons into a FetchedNativeAd. Assets are then loaded
 * and the result goes to the native controller.
 */
public class PubnativeNativeLoader extends NativeAdLoader<PubnativeNetwork, PubnativeNetwork.PubnativeRequestParams>
        implements UrlAdFetcher.UrlAdListener<NativeRequest> {
    /**
     * Requested ad count, kept from loadAd until onLoaded passes it to FetchedNativeAd.fromArray;
     * a second loadAd before the first answer overwrites it.
     */
    private int count;

    public PubnativeNativeLoader(PubnativeNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, NativeRequest request, PubnativeNetwork.PubnativeRequestParams params, int count) {
        this.count = count;
        // A null or empty url fails at once as IncorrectAdunit, with no fetch; onError also
        // records the error on the request.
        if (TextUtils.isEmpty(params.url)) {
            onError(request, LoadingError.IncorrectAdunit);
            return;
        }
        new UrlAdFetcher<NativeRequest, PubnativeNativeLoader>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(NativeRequest request, String data) {
        try {
            // An invalid response goes to onAdFailed, not onLoadFailed, so no LoadingError is
            // attached to it.
            if (getNetwork().isInvalidResponse(data)) {
                Native.getInstance().onAdFailed(request, this);
                return;
            }
            // A missing "ads" key or an element that is not an object throws, and is caught below
            // as InternalError; an empty array gives an empty nativeAds list.
            JSONArray ads = new JSONObject(data).getJSONArray("ads");
            JSONArray flatAds = new JSONArray();
            for (int i = 0; i < ads.length(); i++) {
                flatAds.put(flatten(ads.getJSONObject(i)));
            }
            // Keeps at most count ads, and one when count is zero: count 2 with five ads keeps the
            // first two.
            nativeAds = FetchedNativeAd.fromArray(request, this, flatAds, count);
        } catch (Exception e) {
            Log.log(e);
            Native.getInstance().onLoadFailed(request, this, LoadingError.InternalError);
            return;
        }
        // Outside the try, so exceptions from asset loading are not caught here and turned into
        // InternalError.
        loadAssets(request);
    }

    /**
     * One Pubnative ad in the shape FetchedNativeAd reads.
     */
    private static JSONObject flatten(JSONObject ad) throws JSONException {
        // click_url is always present, as an empty string when the ad has no "link".
        JSONObject flat = new JSONObject().put("click_url", ad.optString("link"));
        JSONArray assets = ad.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            JSONObject data = asset.optJSONObject("data");
            // Assets without a "data" object are skipped, and an unknown type falls through the
            // switch and is dropped as well.
            if (data == null) {
                continue;
            }
            String type = asset.optString("type");
            switch (type) {
                case "title":
                case "description":
                case "cta":
                    // For these three types the asset type is also the output key; a later asset
                    // of the same type overwrites the earlier one.
                    flat.put(type, data.optString("text"));
                    break;
                case "icon":
                    flat.put("icon_url", data.optString("url"));
                    break;
                case "banner":
                    flat.put("image_url", data.optString("url"));
                    break;
                case "rating":
                    // A rating asset without a numeric "number" gives 0.
                    flat.put("rating", data.optDouble("number", 0));
                    break;
            }
        }
        JSONArray beacons = ad.optJSONArray("beacons");
        for (int i = 0; beacons != null && i < beacons.length(); i++) {
            JSONObject beacon = beacons.getJSONObject(i);
            JSONObject data = beacon.optJSONObject("data");
            String type = beacon.optString("type");
            // Only impression and click beacons map to a key; any other type gives null and is
            // skipped.
            String key = type.equals("impression") ? "simp_url" : type.equals("click") ? "sclick_url" : null;
            if (key != null && data != null && data.has("url")) {
                // append always stores a JSONArray, even for a single beacon, so two impression
                // beacons give simp_url as a two-entry array that FetchedNativeAd sends entry by
                // entry.
                flat.append(key, data.getString("url"));
            }
        }
        return flat;
    }

    @Override
    public void onError(NativeRequest request, @Nullable LoadingError error) {
        // A null error adds nothing to the request and is reported as NoFill.
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        Native.getInstance().onLoadFailed(request, this, error != null ? error : LoadingError.NoFill);
    }
}
