/*
 * Turns a VPAID waterfall entry into load parameters for video and rewarded video. The builder
 * names the network "vpaid", declares VPAIDActivity and requires the VAST request class.
 * createVideo and createRewardedVideo each return a new adapter bound to this network, and loadAd
 * checks the entry before passing a VpaidAdParams to the listener.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.adapters.VpaidAdapter;
import com.appodeal.ads.rewarded.RewardedVpaidAdapter;
import com.appodeal.ads.utils.ActivityInfoValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VPAID ads: the VAST ad of the entry ("vast_xml", or fetched from "vast_url") names a JavaScript
 * creative, which plays in the VPAID page at "vpaid_url" inside VPAIDActivity.
 */
public class VpaidNetwork extends NetworkAdapter<VpaidNetwork.VpaidAdParams> {

    public static class VpaidNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "vpaid";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.appodeal.ads.networks.vpaid.VPAIDActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.iab.vast.VastRequest"};
        }

        @Override
        public NetworkAdapter createAdapter() {
            return new VpaidNetwork(this);
        }
    }

    public VpaidNetwork(AdapterParams adapterParams) {
        super(adapterParams);
    }

    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new VpaidAdapter(this);
    }

    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        // Rewarded video has its own adapter class, while plain video uses VpaidAdapter.
        return new RewardedVpaidAdapter(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<VpaidAdParams> listener) throws JSONException {
        JSONObject json = adParams.getJsonData();
        // optString turns missing keys into empty strings, so the emptiness check below covers
        // absent keys too.
        VpaidAdParams params = new VpaidAdParams(json.optString("vpaid_url"), json.optString("vast_xml"), json.optString("vast_url"));
        // Without the page, or without both the XML and its URL, there is nothing to play.
        if (TextUtils.isEmpty(params.adUrl) || TextUtils.isEmpty(params.vastXml) && TextUtils.isEmpty(params.vastUrl)) {
            // && binds before ||: the entry fails when vpaid_url is empty, or when vast_xml and
            // vast_url are both empty; a page URL with only vast_url set passes.
            listener.onFailed(LoadingError.IncorrectAdunit);
            return;
        }
        // Both VAST fields may be set at once; the params keep both as read.
        listener.addParams(params);
    }

    public static final class VpaidAdParams {
        /**
         * The VPAID page URL, never empty in params that loadAd has accepted.
         */
        public final String adUrl;
        /**
         * Inline VAST markup, empty when the entry has none; after loadAd accepts an entry, this
         * or vastUrl is non-empty.
         */
        public final String vastXml;
        public final String vastUrl;

        VpaidAdParams(String adUrl, String vastXml, String vastUrl) {
            this.adUrl = adUrl;
            this.vastXml = vastXml;
            this.vastUrl = vastUrl;
        }
    }
}
