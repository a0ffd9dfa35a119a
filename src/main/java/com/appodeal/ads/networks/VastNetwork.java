/*
 * Wires the VAST video library into mediation. The provider names the network and its activity,
 * and loadAd turns server JSON into VastAdParams for the video and rewarded objects created here.
 * A load first applies an optional frequency cap, then may rewrite the URLs with the request's top
 * parameters, and fails unless inline XML or a VAST URL is present. Settings missing from the JSON
 * fall back to defaults inside loadAd.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.adapters.VastVideoAdapter;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.callback.FrequencyCap;
import com.appodeal.ads.video.VastVideo;
import com.appodeal.iab.IabSettings;
import com.appodeal.iab.utils.Logger;
import com.appodeal.iab.vast.VastLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VastNetwork extends NetworkAdapter<VastNetwork.VastAdParams> {

    public static class VastProvider extends AdapterParams {

        @Override
        public String getName() {
            return "vast";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.appodeal.iab.vast.activity.VastActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.iab.vast.VastRequest"};
        }

        @Override
        public NetworkAdapter createAdapter() {
            return new VastNetwork(this);
        }

    }

    public VastNetwork(AdapterParams adapterParams) {
        super(adapterParams);
        // Each construction overwrites the library-wide mediatorVersion with the current Appodeal
        // version.
        IabSettings.mediatorVersion = Appodeal.getVersion();
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new VastVideo(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new VastVideoAdapter(this);
    }

    @Override
    public void setLogging(boolean enabled) {
        // Only debug or none is ever set from here, and each call replaces the previous level.
        if (enabled) {
            VastLog.setLoggingLevel(Logger.LogLevel.debug);
        } else {
            VastLog.setLoggingLevel(Logger.LogLevel.none);
        }
    }

    @Override
    protected void loadAd(final @NonNull Activity activity, @NonNull final AdRequest adRequest, @NonNull AdParams adParams, @NonNull final NativeParamsListener<VastAdParams> nativeParamsListener) throws JSONException {
        final JSONObject jsonObject = adParams.getJsonData();
        final JSONObject freq = jsonObject.optJSONObject("freq");
        final String packageName = jsonObject.optString("package");
        // Defaults for missing keys: close_time 0, expiry 0, use_layout true, and empty strings
        // for package and for the ad sources read below.
        final int closeTime = jsonObject.optInt("close_time", 0);
        final long expiryTime = jsonObject.optLong("expiry");
        final boolean useLayout = jsonObject.optBoolean("use_layout", true);
        FrequencyCap frequencyCap = null;
        // The cap is built only when freq is present, so frequencyCap stays null otherwise. If the
        // cap refuses to show, the request is marked canceled for these params and the load fails
        // with Canceled before any ad source is read.
        if (freq != null) {
            frequencyCap = createFrequencyCap(activity, freq, packageName);
            if (!frequencyCap.canShow(activity)) {
                adRequest.markCanceled(adParams);
                nativeParamsListener.onFailed(LoadingError.Canceled);
                return;
            }
        }

        String vastXml = jsonObject.optString("vast_xml");
        String vastUrl = jsonObject.optString("vast_url");
        String vpaidUrl = jsonObject.optString("vpaid_url");

        // With top set, both URLs go through prepareTopUrl with the request's top parameters, and
        // the blank check below sees the rewritten vastUrl.
        if (jsonObject.optBoolean("top", false)) {
            vastUrl = AdUtils.prepareTopUrl(activity, adRequest.getTopParams(), vastUrl);
            vpaidUrl = AdUtils.prepareTopUrl(activity, adRequest.getTopParams(), vpaidUrl);
        }

        final boolean videoAutoClose = jsonObject.optBoolean("video_auto_close", false);
        // Fails only when both vast_xml and vast_url are blank. A vpaid_url alone is not enough,
        // and strings of only whitespace count as blank.
        if ((TextUtils.isEmpty(vastXml) || TextUtils.getTrimmedLength(vastXml) == 0)
                && (TextUtils.isEmpty(vastUrl) || TextUtils.getTrimmedLength(vastUrl) == 0)){
            nativeParamsListener.onFailed(LoadingError.IncorrectAdunit);
            return;
        }
        nativeParamsListener.addParams(new VastAdParams(vastXml, vastUrl, vpaidUrl, packageName, frequencyCap, closeTime,
                expiryTime, videoAutoClose, useLayout));
    }

    /**
     * Holds everything the video objects need from one load. frequencyCap is null when the JSON
     * had no freq, and closeTime is the only field left mutable.
     */
    public static class VastAdParams {
        public final String vastUrl;
        public final String vpaidUrl;
        public final String vastXml;
        public final String packageName;
        public final FrequencyCap frequencyCap;
        public final long expiry;
        public int closeTime;
        public final boolean videoAutoClose;
        public final boolean useLayout;

        VastAdParams(String vastXml, String vastUrl, String vpaidUrl, String packageName, FrequencyCap frequencyCap,
                     int closeTime, long expiryTime, boolean videoAutoClose, boolean useLayout) {
            this.vastXml = vastXml;
            this.vastUrl = vastUrl;
            this.vpaidUrl = vpaidUrl;
            this.packageName = packageName;
            this.frequencyCap = frequencyCap;
            this.closeTime = closeTime;
            expiry = expiryTime;
            this.videoAutoClose = videoAutoClose;
            this.useLayout = useLayout;
        }

    }
}
