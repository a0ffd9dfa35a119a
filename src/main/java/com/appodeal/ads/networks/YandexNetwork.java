/*
 * Connects the Yandex ads SDK, which works alongside the Yandex Metrica library. loadAd first
 * checks the Metrica library version against 2.40, then reads the Metrica ID and the block ID,
 * activates Metrica and builds an SDK AdRequest. Building the request pushes consent to the SDK's
 * global MobileAds and adds location, gender and age unless Privacy is restricted. The provider
 * declares the SDK activity, Metrica's receiver and services, and the required classes.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.UserData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.banner.YandexMrec;
import com.appodeal.ads.interstitial.YandexBannerAd;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.VersionString;
import com.appodeal.ads.adapters.YandexLoader;
import com.appodeal.ads.video_ad.YandexVideo;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class YandexNetwork extends NetworkAdapter<YandexNetwork.YandexRequest> {
    public YandexNetwork(AdapterParams params) {
        super(params);
    }

    /**
     * Per-load result handed to the callback: the Yandex block ID from the config together with
     * the built SDK request.
     */
    public static final class YandexRequest {
        public final AdRequest adRequest;
        public final String blockId;

        YandexRequest(String blockId, AdRequest adRequest) {
            this.blockId = blockId;
            this.adRequest = adRequest;
        }
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        return new YandexBannerAd(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        return new YandexMrec(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new YandexLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new YandexVideo(this);
    }

    @Override
    public void setLogging(boolean debugLogging) {
        MobileAds.enableLogging(debugLogging);
    }

    @Override
    public String getSdkVersion() {
        return MobileAds.getLibraryVersion();
    }

    public boolean isAdsDisabled() {
        return AdUtils.isAdsDisabled();
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull com.appodeal.ads.AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<YandexRequest> callback) throws JSONException {
        if (!isSdkVersionSupported()) {
            // An unsupported version fails through the callback with InternalError and returns
            // before any config key is read or Metrica is touched.
            callback.onFailed(LoadingError.InternalError);
            return;
        }

        // Both keys are required. A missing one throws JSONException out of loadAd before
        // Metrica is activated, and the callback is never called.
        String metricaId = adParams.getJsonData().getString("metrica_id");
        String blockId = adParams.getJsonData().getString("block_id");
        // Metrica is activated on every load, before the ad request is built.
        YandexMetrica.activate(activity, YandexMetricaConfig.newConfigBuilder(metricaId).build());
        callback.addParams(new YandexRequest(blockId, createAdRequest(activity)));
    }

    @VisibleForTesting
    public void updateUserConsent() {
        // Consent is forwarded only if shouldPassConsent() is true. Otherwise the SDK's setting is
        // left unchanged.
        if (shouldPassConsent()) {
            MobileAds.setUserConsent(ConsentManager.isCollectionAllowed());
        }
    }

    private AdRequest createAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Runs first and changes state on the global MobileAds, so consent is already set when the
        // request built here is used.
        updateUserConsent();
        applyUserData(builder, context);
        return builder.build();
    }

    private void applyUserData(AdRequest.Builder builder, Context context) {
        // When Privacy is restricted, all user data is skipped: no location, gender or age.
        if (!Privacy.isRestricted()) {
            Location location = getLocation(context);
            if (location != null) {
                builder.withLocation(location);
            }

            UserData userData = getUserData(context);
            if (userData != null) {
                UserSettings.Gender gender = userData.getGender();
                if (gender != null) {
                    // Only MALE and FEMALE are sent; any other value sets no gender, unlike the
                    // AdMob adapter, which maps OTHER to unknown.
                    switch (gender) {
                        case MALE:
                            builder.withGender("male");
                            break;
                        case FEMALE:
                            builder.withGender("female");
                            break;
                    }
                }

                Integer age = userData.getAge();
                if (age != null) {
                    // Age is sent as its decimal string; for example, 25 becomes "25".
                    builder.withAge(String.valueOf(age));
                }
            }
        }
    }

    private boolean isSdkVersionSupported() {
        // The version checked is the Metrica library's, not the ads SDK's.
        VersionString currentVersion = new VersionString(YandexMetrica.getLibraryVersion());
        VersionString supportedVersion = new VersionString("2.40");
        // Any result above -1 counts as supported, so the installed library is rejected only when
        // the comparison returns -1 or lower.
        return currentVersion.compareVersion(supportedVersion) > -1;
    }

    public static class YandexProvider extends AdapterParams {

        @Override
        public String getName() {
            return "yandex";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{new ActivityInfoValidator.Builder("com.yandex.mobile.ads.AdActivity").build()};
        }

        @Override
        public String[] getReceivers() {
            // Metrica's event handler is declared as the receiver this network needs.
            return new String[]{"com.yandex.metrica.MetricaEventHandler"};
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // Built through an anonymous ArrayList subclass with an instance initializer. The list
            // holds two entries, or three on API 21 and above.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                Pair<String, String> metaData = null;
                // The API-level meta-data is attached to MetricaService only when the Metrica
                // class is present; otherwise the service is listed with null meta-data.
                if (AdUtils.classesExist(new String[]{"com.yandex.metrica.YandexMetrica"})) {
                    metaData = new Pair<>("metrica:api:level", String.valueOf(YandexMetrica.getLibraryApiLevel()));
                }
                add(new Pair<>("com.yandex.metrica.MetricaService", metaData));
                add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationService", null));
                // ConfigurationJobService requires LOLLIPOP (API 21) or later, so older devices
                // get only the two services above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationJobService", null));
                }
            }};
        }

        @Override
        public String[] getRequiredClasses() {
            // The list includes org.apache.http.HttpResponse alongside the SDK's own view and
            // interstitial classes.
            return new String[]{
                    "com.yandex.mobile.ads.AdView",
                    "com.yandex.mobile.ads.InterstitialAd",
                    "org.apache.http.HttpResponse"
            };
        }

        public YandexNetwork createNetwork() {
            return new YandexNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
