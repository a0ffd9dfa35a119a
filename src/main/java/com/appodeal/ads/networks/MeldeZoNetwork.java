/*
 * Connects the mediation layer to the MeldeZo SDK, supplying banner, loader, video, rewarded video
 * and native objects built around this adapter. initialize stores the known ad units. When
 * Appodeal.currentActivity is set, it also rebuilds one status object per adapter name, starts the
 * SDK with units plus status objects, then applies COPPA and consent. The constructor runs
 * initialize from AdNetworkRegistry data when ad units are present there. loadAd checks the url
 * and may append top parameters. It then returns the url with the ad units, extended by copies of
 * the status objects tagged with the ad's id and ecpm.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.banner.MeldeZoBanner;
import com.appodeal.ads.loader.AppodealXLoader;
import com.appodeal.ads.native_ad.MeldeZoNativeLoader;
import com.appodeal.ads.rewardedvideo.AppodealXRewardedVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.video.AppodealXVideo;
import com.meldezo.sdk.MeldeZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MeldeZoNetwork extends NetworkAdapter<MeldeZoNetwork.MeldeZoLoadResult> {

    @VisibleForTesting
    List<JSONObject> adUnits = new ArrayList<>();

    /**
     * One entry per non-empty adapter name from the last initialize; rebuilt only while
     * Appodeal.currentActivity is set.
     */
    @VisibleForTesting
    List<JSONObject> statusObjects = new ArrayList<>();

    public MeldeZoNetwork(AdapterParams params) {
        super(params);
        // Only the registry's ad units are checked for null; its adapter names may be null, which
        // initialize tolerates.
        if (AdNetworkRegistry.meldeZoAdUnits != null) {
            initialize(AdNetworkRegistry.meldeZoAdUnits, AdNetworkRegistry.meldeZoAdapters);
        }
    }

    @Override
    public String getSdkVersion() {
        return MeldeZo.getVersion();
    }

    @Override
    public void setLogging(boolean logging) {
        MeldeZo.setLogging(logging);
    }

    @Nullable
    @Override
    public com.appodeal.ads.BannerAd createBanner(AdParams params) {
        return new MeldeZoBanner(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams params) {
        return new AppodealXLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams params) {
        return new AppodealXVideo(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams params) {
        return new AppodealXRewardedVideo(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams params) {
        return new MeldeZoNativeLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<MeldeZoLoadResult> callback) throws JSONException {
        // getString throws JSONException when url is absent, while an empty url fails the load
        // with IncorrectAdunit instead.
        String url = adParams.getJsonData()
                .getString("url");
        if (TextUtils.isEmpty(url)) {
            callback.onFailed(LoadingError.IncorrectAdunit);
            return;
        }
        // top defaults to false, so the url gets extra parameters only when the ad sets it to
        // true.
        if (adParams.getJsonData()
                .optBoolean("top", false)) {
            url = AdUtils.appendTopParams(activity, adRequest.getAdType(), url);
        }
        callback.addParams(new MeldeZoLoadResult(url, buildAdUnits(adParams.getJsonData())));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public Set<String> getSupportedAdapterNames() {
        return MeldeZo.getSupportedAdaptersNames();
    }

    /**
     * Without Appodeal.currentActivity the SDK is not started and statusObjects keeps its old
     * entries, but adUnits is still replaced.
     */
    public void initialize(@NonNull List<JSONObject> adUnits, String... adapterNames) {
        if (Appodeal.currentActivity != null) {
            statusObjects.clear();
            // Null and empty names are skipped; for example, names a, empty and b give two status
            // objects, {status: a} and {status: b}.
            if (adapterNames != null) {
                for (String name : adapterNames) {
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("status", name);
                            statusObjects.add(jsonObject);
                        } catch (Exception e) {
                            Log.log(e);
                        }
                    }
                }
            }
            // A fresh list gives the SDK the units followed by the status objects without adding
            // the status objects to adUnits itself.
            List<JSONObject> units = new ArrayList<>(adUnits);
            units.addAll(statusObjects);
            MeldeZo.initialize(Appodeal.currentActivity, units);
            // COPPA and consent are applied after the SDK is initialized, and only on this branch.
            updateCoppa();
            updateConsent();
        }
        // Stored by reference, so later changes to the caller's list show up in getAdUnit and
        // buildAdUnits.
        this.adUnits = adUnits;
    }

    @VisibleForTesting
    public void updateConsent() {
        // Passes collection permission and GDPR applicability together, using the current
        // activity, only when consent should be passed.
        if (shouldPassConsent()) {
            MeldeZo.updateConsent(Appodeal.currentActivity, ConsentManager.isCollectionAllowed(), ConsentManager.isGdprApplicable());
        }
    }

    @VisibleForTesting
    void updateCoppa() {
        // Sent without any condition, unlike consent.
        MeldeZo.updateCoppa(com.appodeal.ads.Privacy.isChildDirected());
    }

    @Nullable
    public JSONObject getAdUnit(@NonNull String id) {
        // Linear search returning the first match. A unit without an id reads as empty through
        // optString, so it matches only an empty id. No match gives null.
        for (JSONObject object : adUnits) {
            if (object.optString("id")
                    .equals(id)) {
                return object;
            }
        }
        return null;
    }

    // Appends copies of the status objects, tagged with the ad's id and ecpm, to the known ad units
    @VisibleForTesting
    List<JSONObject> buildAdUnits(JSONObject ad) {
        List<JSONObject> units = new ArrayList<>(adUnits);
        for (JSONObject status : statusObjects) {
            try {
                // The round trip through toString makes a new object, so tagging it leaves the
                // stored status objects unchanged.
                JSONObject object = new JSONObject(status.toString());
                // A missing id or ecpm throws, and that copy is logged and left out while the
                // others are still added; for example, {status: a} with ad id 7 and ecpm 1.5 adds
                // {status: a, id: 7, ecpm: 1.5}.
                object.put("id", ad.getString("id"));
                object.put("ecpm", ad.getString("ecpm"));
                units.add(object);
            } catch (Exception e) {
                Log.log(e);
            }
        }
        return units;
    }

    public static final class MeldeZoLoadResult {

        public final String url;
        public final List<JSONObject> adUnits;

        MeldeZoLoadResult(String url, List<JSONObject> adUnits) {
            this.url = url;
            this.adUnits = adUnits;
        }
    }

    public static class MeldeZoNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "meldezo";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.meldezo.mraid.MraidActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.meldezo.sdk.MeldeZo"
            };
        }

        public MeldeZoNetwork createNetwork() {
            return new MeldeZoNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }

}
