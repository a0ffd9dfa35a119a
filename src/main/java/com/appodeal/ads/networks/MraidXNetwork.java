/*
 * Supplies MRAID MREC ads built only from the waterfall entry, with no SDK request made at load
 * time. The builder names the network "mraid" and requires the MRAID view class; loadAd copies the
 * entry's fields into one MraidXRequestParams with final fields, and createShower gives a
 * MraidXMrec bound to this network. The ImpressionTracker inside those params is the one piece of
 * state that changes after the load.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.banner.MraidXMrec;
import com.appodeal.ads.utils.TrackingUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRAID MRECs from the entry: its "markup", or the markup fetched from its "url", at "width" x
 * "height" dp (300 x 250 by default); "click_url" and "impression_url" are tracked on a click and
 * on the first show.
 */
public class MraidXNetwork extends NetworkAdapter<MraidXNetwork.MraidXRequestParams> {

    public static class MraidXNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "mraid";
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.iab.mraid.MRAIDView"};
        }

        @Override
        public NetworkAdapter createAdapter() {
            return new MraidXNetwork(this);
        }
    }

    public MraidXNetwork(AdapterParams adapterParams) {
        super(adapterParams);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        // Each call makes a new MraidXMrec; adParams is not read here.
        return new MraidXMrec(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<MraidXRequestParams> listener) throws JSONException {
        JSONObject json = adParams.getJsonData();
        // Missing fields take defaults: markup and url become empty strings, width 300, height
        // 250, preload false, click and impression URLs null. Nothing is checked, so an entry with
        // neither markup nor url still adds params.
        listener.addParams(new MraidXRequestParams(json.optString("markup"), json.optString("url"),
                json.optInt("width", 300), json.optInt("height", 250), json.optBoolean("preload"),
                json.optString("click_url", null), new ImpressionTracker(json.optString("impression_url", null))));
    }

    public static final class MraidXRequestParams {
        public final String adContent;
        public final String url;
        public final int width;
        public final int height;
        public final boolean preload;
        @Nullable
        public final String clickUrl;
        /**
         * One tracker belongs to one loaded params object, so its impression is sent at most once
         * however often that ad is shown.
         */
        public final ImpressionTracker impressionTracker;

        MraidXRequestParams(String adContent, String url, int width, int height, boolean preload,
                            @Nullable String clickUrl, ImpressionTracker impressionTracker) {
            this.adContent = adContent;
            this.url = url;
            this.width = width;
            this.height = height;
            this.preload = preload;
            this.clickUrl = clickUrl;
            this.impressionTracker = impressionTracker;
        }
    }

    /**
     * Calls the impression url (when there is one) the first time the ad is shown.
     */
    public static final class ImpressionTracker {
        @Nullable
        private String url;

        ImpressionTracker(@Nullable String url) {
            this.url = url;
        }

        public void trackImpression(Context context) {
            if (url != null) {
                TrackingUtils.track(context, url, 0);
                // Clearing the url makes every later call a no-op; with no impression url the
                // first call is one already.
                url = null;
            }
        }
    }
}
