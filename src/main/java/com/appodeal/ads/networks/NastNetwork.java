/*
 * Adapts a native-only network and converts its JSON response into one flat object for the native
 * loader. loadAd needs no server fields and just adds an empty NastParams. parseNativeAd takes the
 * caller's asset ids, picks the title, icon, image, video, description, rating and call-to-action
 * out of the response's asset list by those ids, and copies the link and tracker arrays. Any parse
 * error makes parseNativeAd return null rather than throw.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.native_ad.NastNativeLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NastNetwork extends NetworkAdapter<NastNetwork.NastParams> {
    public NastNetwork(AdapterParams builder) {
        super(builder);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new NastNativeLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<NastParams> listener) throws JSONException {
        // No adParams keys are read, so this step cannot fail on missing JSON.
        listener.addParams(new NastParams());
    }

    public static class NastNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "nast";
        }

        public NastNetwork createNetwork() {
            return new NastNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }

    // Flattens a NAST response into a single object; returns null if it cannot be parsed
    public static JSONObject parseNativeAd(String nast, int titleAsset, int iconAsset, int imgAsset, int videoAsset, int descAsset, int ratingAsset, int ctaAsset) {
        try {
            JSONObject result = new JSONObject();
            // Fields with no matching asset keep these defaults: "Learn more" for the
            // call-to-action, empty strings for the texts and URLs, and 0 for the rating.
            String cta = "Learn more", title = "", desc = "", url = "", iconurl = "", mediaurl = "", vasttag = "";
            float rating = 0;

            JSONObject jroot = new JSONObject(nast);
            JSONObject nativeObject;
            // Both shapes are accepted: {"native":{...}} is unwrapped, while a root without a
            // "native" object is itself treated as the native object.
            if (jroot.has("native") && jroot.get("native") instanceof JSONObject) {
                nativeObject = jroot.getJSONObject("native");
            } else {
                nativeObject = jroot;
            }

            // The link object and its url are required; if either is missing, the method returns
            // null through the catch.
            JSONObject link = nativeObject.getJSONObject("link");
            url = link.getString("url");
            JSONArray clicktrackers = link.optJSONArray("clicktrackers");
            JSONArray imptrackers = nativeObject.optJSONArray("imptrackers");
            // The empty array is kept only when there is no ext object; an ext without
            // finishtrackers makes this null.
            JSONArray finishtrackers = new JSONArray();
            if (nativeObject.has("ext")) {
                JSONObject ext = nativeObject.getJSONObject("ext");
                finishtrackers = ext.optJSONArray("finishtrackers");
            }

            JSONArray assets = nativeObject.getJSONArray("assets");
            // Entries that are not objects are skipped, but an object with no numeric id aborts
            // the whole parse.
            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.optJSONObject(i);
                if (asset != null) {
                    int id = asset.getInt("id");
                    // The branches are tested in order, so if two asset parameters share an id,
                    // only the earlier field is filled for it.
                    if (id == titleAsset) {
                        // A title asset without title.text causes the whole method to return null,
                        // not just an empty title.
                        title = asset.getJSONObject("title").getString("text");
                    } else if (id == iconAsset) {
                        JSONObject icon = asset.getJSONObject("img");
                        if (icon != null) {
                            iconurl = icon.getString("url");
                        }
                    } else if (id == imgAsset) {
                        JSONObject main = asset.optJSONObject("img");
                        if (main != null) {
                            mediaurl = main.optString("url");
                        }
                    } else if (id == videoAsset) {
                        JSONObject video = asset.optJSONObject("video");
                        if (video != null) {
                            vasttag = video.optString("vasttag");
                        }
                    } else if (id == descAsset) {
                        desc = asset.getJSONObject("data").optString("value");
                    } else if (id == ratingAsset) {
                        // A missing or non-numeric value gives a rating of 0, but the data object
                        // itself must exist.
                        rating = (float) asset.getJSONObject("data").optDouble("value", 0);
                    } else if (id == ctaAsset) {
                        // Unlike the description, the call-to-action value is required once its
                        // asset is present.
                        cta = asset.getJSONObject("data").getString("value");
                    }
                }
            }

            result.put("title", title);
            result.put("description", desc);
            result.put("icon", iconurl);
            result.put("image", mediaurl);
            result.put("rating", rating);
            result.put("cta", cta);

            // Tracker arrays that were absent are null here, and putting null leaves that key out
            // of the result.
            result.put("impTrackers", imptrackers);
            result.put("clickTrackers", clicktrackers);
            result.put("finishTrackers", finishtrackers);
            result.put("url", url);

            result.put("videoTag", vasttag);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static final class NastParams {
    }
}
