package com.appodeal.ads.networks.fetch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.utils.TrackingConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A native ad made from one ad object in the shape NativeAdFetcher gives: title, description,
 * cta, rating, icon_url, image_url, video_url, video_tag (a VAST URL), click_url (opened on a
 * click), and the trackers simp_url (impression) and sclick_url (click), each a URL or an array
 * of URLs. Missing fields are empty.
 */
public class FetchedNativeAd extends NativeAdImpl {
    private final JSONObject ad;

    public FetchedNativeAd(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, @NonNull JSONObject ad) {
        super(request, loader, ad.optString("title"), ad.optString("description"), ad.optString("cta"),
                ad.optString("image_url", null), ad.optString("icon_url", null));
        this.ad = ad;
    }

    /**
     * The first count ad objects of the array (at least one), as ads of the loader.
     */
    public static List<NativeAd> fromArray(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, JSONArray ads, int count) {
        List<NativeAd> list = new ArrayList<>();
        for (int i = 0; i < ads.length() && list.size() < Math.max(count, 1); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad != null) {
                list.add(new FetchedNativeAd(request, loader, ad));
            }
        }
        return list;
    }

    @Override
    public float getRating() {
        return (float) ad.optDouble("rating", 0);
    }

    @Nullable
    @Override
    public String getClickUrl() {
        String url = ad.optString("click_url");
        return TextUtils.isEmpty(url) ? super.getClickUrl() : url;
    }

    @Nullable
    @Override
    protected String getVideoUrl() {
        return ad.optString("video_url", null);
    }

    @Nullable
    @Override
    protected String getVideoTag() {
        return ad.optString("video_tag", null);
    }

    @Override
    protected void onImpression(@Nullable View v) {
        track("simp_url");
    }

    @Override
    protected void onClick(View v) {
        track("sclick_url");
        super.onClick(v);
    }

    /**
     * Sends the tracker URLs under the key, given as one URL or an array.
     */
    private void track(String key) {
        Object value = ad.opt(key);
        if (value == null) {
            return;
        }
        JSONArray urls = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.optString(i);
            if (!TextUtils.isEmpty(url)) {
                AdUtils.trackUrl(url, TrackingConfig.DEFAULT);
            }
        }
    }
}
