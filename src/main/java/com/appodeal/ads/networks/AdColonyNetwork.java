/*
 * Connects the AdColony SDK to the mediation framework. loadAd reads the server JSON, rebuilds the
 * SDK app options (store, GDPR consent, mediation name) and hands the listener an AdColonyAdHolder
 * with a zone id and per-request ad options from buildAdOptions. The static flags configured and
 * configuring are shared by every instance and make sure AdColony.configure runs only until it
 * succeeds; later loads only push the updated app options. The video and rewarded-video adapters
 * are created with this network, and the nested builder declares the adapter name, manifest
 * requirements and factory.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.UserData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.AdColonyRewardedVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.FileUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.video.AdColonyVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyNetwork extends NetworkAdapter<AdColonyNetwork.AdColonyAdHolder> {

    /**
     * Set from the result of AdColony.configure; once true, getSdkVersion asks the SDK directly
     * and loadAd skips configuration.
     */
    private static boolean configured = false;
    /**
     * True only while loadAd's configure call runs; a load seen in that state gets its holder
     * without touching the SDK options.
     */
    private static boolean configuring = false;
    /**
     * Static, so a consent value set through any instance is seen by all instances.
     */
    private static boolean hasConsent = false;

    public AdColonyNetwork(AdapterParams builder) {
        super(builder);
    }

    @Override
    @Nullable
    public NetworkVideoAd createVideo(AdParams params) {
        return new AdColonyVideoAdapter(this);
    }

    @Override
    @Nullable
    public NetworkVideoAd createRewardedVideo(AdParams params) {
        return new AdColonyRewardedVideo(this);
    }

    /**
     * Immutable pair of the zone to load and the ad options built for that request; created only
     * by loadAd.
     */
    public static final class AdColonyAdHolder {

        public final String zoneId;
        public final AdColonyAdOptions adOptions;

        AdColonyAdHolder(String zoneId, AdColonyAdOptions adOptions) {
            this.zoneId = zoneId;
            this.adOptions = adOptions;
        }
    }

    @Override
    public String getSdkVersion() {
        if (configured) {
            return AdColony.getSDKVersion();
        } else {
            // Before configuration the version is read reflectively from the SDK
            try {
                return (String) AdUtils.getStaticValue(Class.forName("com.adcolony.sdk.h"), "a");
            } catch (Exception e) {
                Log.log(e);
                // Any reflection failure, such as a missing class or field, is logged and reported
                // as "unknown".
                return "unknown";
            }
        }
    }

    public boolean hasConsent() {
        return hasConsent;
    }

    public void setConsent(boolean value) {
        hasConsent = value;
    }

    public void updateConsent(boolean value) {
        hasConsent = value;
    }

    public boolean isConsentGiven() {
        return hasConsent;
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest request, @NonNull AdParams params, @NonNull final NativeParamsListener<AdColonyAdHolder> listener) throws JSONException {
        // getString throws JSONException when zone_id, zones, store or app_id is absent, so loadAd
        // fails before any SDK call; consent_string is optional.
        String zoneId = params.getJsonData().getString("zone_id");
        JSONObject zones = params.getJsonData().getJSONObject("zones");
        String origin = params.getJsonData().getString("store");
        String appID = params.getJsonData().getString("app_id");
        String consentGDPRString = params.getJsonData().optString("consent_string");

        // Starts from the options the SDK already holds, when there are any, so that only the
        // fields set below are replaced.
        AdColonyAppOptions options = AdColony.getAppOptions();
        if (options == null) {
            options = new AdColonyAppOptions();
        }
        options.setOriginStore(origin);

        applyGdprConsent(options, consentGDPRString);
        applyMediation(options, params.getMediatorName());

        // Three cases: already configured pushes the new options and returns a holder; configuring
        // returns a holder without touching the SDK; otherwise configuration runs once below.
        if (configured) {
            AdColony.setAppOptions(options);
            listener.addParams(new AdColonyAdHolder(zoneId, buildAdOptions(activity)));
            return;
        } else if (configuring) {
            listener.addParams(new AdColonyAdHolder(zoneId, buildAdOptions(activity)));
            return;
        }

        // If the package can't be looked up, the failure is only logged and configuration goes
        // ahead without an app version.
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            options.setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.log(e);
        }
        configuring = true;

        // A false result leaves configured false, so the next load tries configure again; the
        // holder is delivered either way.
        configured = AdColony.configure(activity, options, appID, parseZoneIds(zones, zoneId));
        configuring = false;
        listener.addParams(new AdColonyAdHolder(zoneId, buildAdOptions(activity)));
    }

    @VisibleForTesting
    public void applyGdprConsent(final AdColonyAppOptions options, @Nullable final String consentGDPRString) {
        if (shouldPassConsent()) {
            if (TextUtils.isEmpty(consentGDPRString)) {
                if (ConsentManager.isGdprApplicable()) {
                    options.setOption("explicit_consent_given", true);
                    options.setOption("consent_response", ConsentManager.isCollectionAllowed());
                }
            } else {
                assert consentGDPRString != null;
                options.setGDPRConsentString(consentGDPRString);
                options.setGDPRRequired(ConsentManager.isGdprApplicable());
            }
        }
    }

    /**
     * The mediator name is reported together with the Appodeal version, and only when the name is
     * non-empty.
     */
    private void applyMediation(AdColonyAppOptions options, @Nullable final String mediationName) {
        if (!TextUtils.isEmpty(mediationName)) {
            assert mediationName != null;
            options.setMediationNetwork(mediationName, Appodeal.getVersion());
        }
    }

    // Collects the zone ids of all ad types, falling back to the single given zone
    private String[] parseZoneIds(JSONObject zones, String defaultZoneId) {
        // Example: zones {"video":["z1","z2"],"rewarded":["z3"]} gives ["z1","z2","z3"], in the
        // order keys() returns them, with duplicates kept. Null or empty zones, or a value that
        // isn't an array of strings, gives [defaultZoneId]; partial results are dropped because
        // the array is assigned only after the loop finishes.
        String[] metaZoneIds = null;
        if (zones != null && zones.length() > 0) {
            try {
                List<String> metaZoneIdList = new ArrayList<>();
                Iterator<String> adTypes = zones.keys();

                while (adTypes.hasNext()) {
                    String key = adTypes.next();
                    JSONArray metaZones = zones.getJSONArray(key);
                    for (int i = 0; i < metaZones.length(); i++) {
                        metaZoneIdList.add(metaZones.getString(i));
                    }
                }
                metaZoneIds = metaZoneIdList.toArray(new String[0]);
            } catch (Exception e) {
                Log.log(e);
            }
        }
        if (metaZoneIds == null) {
            metaZoneIds = new String[]{defaultZoneId};
        }
        return metaZoneIds;
    }

    /**
     * User metadata is filled only when the user is not below consent age; otherwise the options
     * carry empty metadata. Age, zip and location are each set only when non-null.
     */
    public AdColonyAdOptions buildAdOptions(Context context) {
        AdColonyUserMetadata userMetadata = new AdColonyUserMetadata();
        if (!Privacy.isBelowConsentAge()) {
            UserData userData = getUserData(context);
            if (userData != null) {
                if (userData.getAge() != null) {
                    userMetadata.setUserAge(userData.getAge());
                }
                UserSettings.Gender gender = userData.getGender();
                if (gender != null) {
                    // Gender values other than MALE and FEMALE leave the gender unset.
                    switch (gender) {
                        case MALE:
                            userMetadata.setUserGender("male");
                            break;
                        case FEMALE:
                            userMetadata.setUserGender("female");
                            break;
                    }
                }
                String zip = userData.getZip();
                if (zip != null) {
                    userMetadata.setUserZipCode(zip);
                }
            }
            Location location = getLocation(context);
            if (location != null) {
                userMetadata.setUserLocation(location);
            }
        }
        return new AdColonyAdOptions().setUserMetadata(userMetadata);
    }

    /**
     * Declares the network as "adcolony", with the permissions, activities and SDK classes it
     * requires, and creates AdColonyNetwork instances.
     */
    public static class AdColonyNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "adcolony";
        }

        @Override
        public String[] getPermissions() {
            return new String[]{
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE"};
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.adcolony.sdk.AdColonyInterstitialActivity").build(),
                    new ActivityInfoValidator.Builder("com.adcolony.sdk.AdColonyAdViewActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.adcolony.sdk.AdColony",
                    "com.adcolony.sdk.AdColonyInterstitial",
                    "com.adcolony.sdk.AdColonyAdViewActivity"};
        }

        public AdColonyNetwork createNetwork() {
            return new AdColonyNetwork(this);
        }

        /**
         * Deletes the SDK's cached media directories under the app files directory; any failure is
         * logged and swallowed.
         */
        public static void clearCache(Activity activity) {
            try {
                FileUtils.deleteDirectory(new File(activity.getFilesDir(), "adc/media"));
                FileUtils.deleteDirectory(new File(activity.getFilesDir(), "adc3"));
            } catch (Exception e) {
                Log.log(e);
            }
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
