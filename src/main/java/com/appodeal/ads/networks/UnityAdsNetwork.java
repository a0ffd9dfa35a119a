/*
 * Connects the Unity Ads SDK to the mediation layer. loadAd checks the server config, writes
 * consent and mediation metadata, starts the SDK on the first load only, and passes a zone id on
 * through UnityAdsParams. The banner, video and rewarded objects created here register
 * BaseUnityAdsListener instances in the static listeners map, keyed by their AdObject. The single
 * UnityAdsListener given to the SDK sends each event on to the entries whose adUnitId matches the
 * placement. An impression listener added at first initialization tells the SDK about missed
 * impressions when other networks show certain ad types, using an ordinal counted from
 * AdStatistics.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdTypeConverter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.banner.UnityAdsBanner;
import com.appodeal.ads.networks.unityads.BaseUnityAdsListener;
import com.appodeal.ads.networks.unityads.UnityAdRequestParams;
import com.appodeal.ads.adapters.UnityAdsAdapter;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.AdStatistics;
import com.appodeal.ads.utils.FileUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.video.UnityAdsVideo;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.core.log.DeviceLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * Adapter for Unity Ads. The SDK is set up once per process and shared by every instance, and its
 * events reach individual loads through the static listeners map.
 */
public class UnityAdsNetwork extends NetworkAdapter<UnityAdsNetwork.UnityAdsParams> {

    /**
     * Set to true before UnityAds.initialize is called and never reset in this file. A later load
     * therefore never initializes again, even if that call threw, and only adds its params.
     */
    @VisibleForTesting
    public static boolean sdkInitialized = false;

    /**
     * Routing table for SDK events, keyed by ad object, so registering the same object again
     * replaces its listener. ConcurrentHashMap lets the dispatcher iterate while loads add or
     * remove entries, and it rejects null keys and values.
     */
    @VisibleForTesting
    public final static Map<AdObject, BaseUnityAdsListener> listeners = new ConcurrentHashMap<>();
    public static boolean debugEnabled = false;

    /**
     * Set when the SDK failed to initialize; it is not initialized again (sdkInitialized), so
     * later loads are canceled.
     */
    @VisibleForTesting
    public static boolean initFailed = false;

    /**
     * Kept per instance, unlike the static flags; in this file it is only stored and read through
     * the accessors.
     */
    private boolean muted = false;
    /**
     * Stored only; applyGdprConsent reads ConsentManager, not this flag.
     */
    private boolean consentGiven = false;

    /**
     * Describes the adapter to the mediation layer: its network name, the four Unity activities
     * wrapped in ActivityInfoValidator, the SDK entry class it lists as required, and the factory
     * for the adapter.
     */
    public static class UnityAdsProvider extends AdapterParams {

        @Override
        public String getName() {
            return "unity_ads";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.unity3d.services.ads.adunit.AdUnitActivity").build(),
                    new ActivityInfoValidator.Builder("com.unity3d.services.ads.adunit.AdUnitTransparentActivity").build(),
                    new ActivityInfoValidator.Builder("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity").build(),
                    new ActivityInfoValidator.Builder("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.unity3d.ads.UnityAds"};
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createAdNetwork();
        }

        /**
         * Typed factory; createAdapter delegates here, so a caller that needs the concrete
         * UnityAdsNetwork gets it without a cast.
         */
        public UnityAdsNetwork createAdNetwork() {
            return new UnityAdsNetwork(this);
        }

        /**
         * Deletes Unity cache directories under the external cache dir, the external storage root
         * and the internal files dir. One try covers all five deletes, so an exception from any of
         * them is logged and the deletes after it are skipped.
         */
        public static void clearUnityCaches(Activity activity) {
            try {
                FileUtils.delete(new File(activity.getExternalCacheDir(), "UnityAdsVideoCache"));
                FileUtils.delete(new File(activity.getExternalCacheDir(), "UnityAdsCache"));

                FileUtils.delete(new File(Environment.getExternalStorageDirectory(), "UnityAdsVideoCache"));

                FileUtils.delete(new File(activity.getFilesDir(), "UnityAdsVideoCache"));
                FileUtils.delete(new File(activity.getFilesDir(), "UnityAdsCache"));
            } catch (Exception e) {
                Log.log(e);
            }
        }

    }

    public UnityAdsNetwork(AdapterParams adapterParams) {
        super(adapterParams);
    }

    @Override
    public void setLogging(boolean logging) {
        super.setLogging(logging);
        // Forwards the same switch to the SDK's DeviceLog after the base class has handled it.
        DeviceLog.setLogLevel(logging ? 8 : 0);
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        return new UnityAdsBanner(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new UnityAdsVideo(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new UnityAdsAdapter(this);
    }

    @Override
    public String getSdkVersion() {
        return UnityAds.getVersion();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean mute) {
        muted = mute;
    }

    public void setConsentGiven(boolean given) {
        consentGiven = given;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    /**
     * Reads the process-wide initFailed flag, so once any instance has seen an INITIALIZE_FAILED
     * error, every instance answers true.
     */
    public boolean isCanceled() {
        return initFailed;
    }

    @Override
    public void loadAd(final @NonNull Activity activity, @NonNull final AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<UnityAdsParams> nativeParamsListener) throws JSONException {
        // Devices below Jelly Bean fail at once with InternalError, before any config is read or
        // the SDK is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            nativeParamsListener.onFailed(LoadingError.InternalError);
            return;
        }

        // getString throws JSONException when app_id is absent, which ends loadAd before the zone
        // check runs.
        String appId = adParams.getJsonData().getString("app_id");
        // The zone comes from zone_id in the JSON; if that is absent it comes from
        // UnityAdRequestParams, and otherwise it is an empty string.
        String zoneId = adParams.getJsonData().optString("zone_id", adParams instanceof UnityAdRequestParams ? ((UnityAdRequestParams) adParams).getZoneId() : "");

        // A blank zone such as "   " fails here with IncorrectAdunit, so UnityAdsParams only ever
        // carries a non-blank id.
        if (TextUtils.isEmpty(zoneId) || TextUtils.getTrimmedLength(zoneId) == 0) {
            nativeParamsListener.onFailed(LoadingError.IncorrectAdunit);
            return;
        }

        // Consent and the mediation name are committed on every load, and on the first load this
        // happens before initialize is called, so each load sends the current values.
        applyGdprConsent(activity);
        setMediationName(activity, adParams.getMediatorName());

        if (!sdkInitialized) {
            sdkInitialized = true;
            // Banner refresh metadata is written only here, once, ahead of initialize.
            disableBannerRefresh(activity);
            // One UnityAdsListener is handed to the SDK for the whole process, and per-load
            // listeners are reached through the listeners map. AdSettings.testMode is read only at
            // this moment, so later changes to it do not reach the SDK.
            UnityAds.initialize(activity, appId, new UnityAdsListener(), AdSettings.testMode);

            // This listener is added only once, under the sdkInitialized guard. Its reports use the
            // application context, so it keeps no activity.
            reportMissedImpression(activity, 0);
            AdStatistics.getInstance().addListener(getNetworkName(), new AdStatistics.ImpressionListener() {

                @Override
                public void onImpression(int adTypeCode, String network) {
                    String type = AdTypeConverter.convert(adTypeCode);
                    // Skips unknown type codes and this network's own impressions. Only
                    // impressions of the four listed types from other networks are reported as
                    // missed for Unity.
                    if (TextUtils.isEmpty(type) || getNetworkName().equals(network))
                        return;
                    switch (type) {
                        case "banner_320":
                        case "banner":
                        case "video":
                        case "rewarded_video":
                            reportMissedImpression(Appodeal.context, 0);
                            break;
                        default:
                            break;
                    }
                }

            });
        }
        // Runs for every valid load whether or not initialization happened just now; it does not
        // wait for initialization or for the placement to be ready.
        nativeParamsListener.addParams(new UnityAdsParams(zoneId));
    }

    /**
     * Задает порядковый номер пропущенного показа
     */
    public void reportMissedImpression(Context context, int offset) {
        // The ordinal is the current impression total plus offset. With 7 counted impressions and
        // offset 0, the missed impression is reported as number 7.
        MediationMetaData metaData = new MediationMetaData(context);
        metaData.setMissedImpressionOrdinal(currentImpressionOrdinal() + offset);
        metaData.commit();
    }

    /**
     * Задает порядковый номер показа
     */
    public void reportImpressionOrdinal(Context context, int offset) {
        // With 7 counted impressions and offset 1, ordinal 8 is committed.
        MediationMetaData impressionOrdinalMetaData = new MediationMetaData(context);
        impressionOrdinalMetaData.setOrdinal(currentImpressionOrdinal() + offset);
        impressionOrdinalMetaData.commit();
    }

    /**
     * Sums Impression counts from AdStatistics over the four type names AdTypeConverter gives for
     * codes 4, 3, 2 and 128. Both ordinal reports build on this total.
     */
    private int currentImpressionOrdinal() {
        return AdStatistics.getInstance().getCountForNetworks(AdStatistics.StatType.Impression, AdTypeConverter.convert(4), AdTypeConverter.convert(3), AdTypeConverter.convert(2), AdTypeConverter.convert(128));
    }

    /**
     * Registration comes first so that later events reach this listener. A ready event fired
     * before registration found no entry to deliver to, so the current state is checked here and
     * onPlacementReady is called directly.
     */
    public void registerAndPlay(@NonNull AdObject adObject, @NonNull BaseUnityAdsListener baseUnityAdsListener) {
        registerListener(adObject, baseUnityAdsListener);
        if (UnityAds.isReady(baseUnityAdsListener.adUnitId)) {
            baseUnityAdsListener.onPlacementReady();
        }
    }

    public void registerListener(@NonNull AdObject adObject, @NonNull BaseUnityAdsListener baseUnityAdsListener) {
        listeners.put(adObject, baseUnityAdsListener);
    }

    /**
     * Until this runs, the map holds both the ad object and its listener and keeps delivering
     * matching events to it.
     */
    public void unregisterListener(@NonNull AdObject adObject) {
        listeners.remove(adObject);
    }

    @VisibleForTesting
    public void applyGdprConsent(Context context) {
        // Writes nothing when shouldPassConsent() is false, so the SDK keeps whatever consent value
        // it already had.
        if (shouldPassConsent()) {
            // The application context is used, so the metadata object holds no activity.
            MetaData metaData = new MetaData(context.getApplicationContext());
            metaData.set("gdpr.consent", ConsentManager.isCollectionAllowed());
            metaData.commit();
        }
    }

    private void disableBannerRefresh(Context context) {
        MetaData metaData = new MetaData(context);
        metaData.set("banner.refresh", false);
        metaData.commit();
    }

    private void setMediationName(Context context, @Nullable String name) {
        // Nothing is written for a null or empty mediator name; otherwise the name and the
        // Appodeal version go out together in one commit.
        if (!TextUtils.isEmpty(name)) {
            MediationMetaData mediationMetaData = new MediationMetaData(context);
            mediationMetaData.setName(name);
            mediationMetaData.setVersion(Appodeal.getVersion());
            mediationMetaData.commit();
        }
    }

    /**
     * Передает события Unity Ads слушателям с совпадающим placement ID.
     */
    @VisibleForTesting
    public static final class UnityAdsListener implements IUnityAdsExtendedListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Matches by exact placement id with TextUtils.equals, so several loads on one
            // placement all get the event, and nobody gets it if no matching listener is
            // registered yet. The other placement-based callbacks below match the same way.
            for (BaseUnityAdsListener listener : listeners.values()) {
                if (TextUtils.equals(placementId, listener.adUnitId)) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            for (BaseUnityAdsListener listener : listeners.values()) {
                if (TextUtils.equals(placementId, listener.adUnitId)) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            for (BaseUnityAdsListener listener : listeners.values()) {
                if (TextUtils.equals(placementId, listener.adUnitId)) {
                    listener.onUnityAdsFinish(placementId, finishState);
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // The message names no placement, so every load hears the error.
            initFailed |= unityAdsError == UnityAds.UnityAdsError.INITIALIZE_FAILED;
            for (BaseUnityAdsListener listener : listeners.values()) {
                listener.onUnityAdsError(unityAdsError, message);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            for (BaseUnityAdsListener listener : listeners.values()) {
                if (TextUtils.equals(placementId, listener.adUnitId)) {
                    listener.onUnityAdsClick(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldPlacementState, UnityAds.PlacementState newPlacementState) {
            for (BaseUnityAdsListener listener : listeners.values()) {
                if (TextUtils.equals(placementId, listener.adUnitId)) {
                    listener.onUnityAdsPlacementStateChanged(placementId, oldPlacementState, newPlacementState);
                }
            }
        }
    }

    /**
     * Result of a successful loadAd, passed on through addParams; zoneId is always non-blank.
     */
    public static final class UnityAdsParams {

        public final String zoneId;

        UnityAdsParams(String zoneId) {
            this.zoneId = zoneId;
        }

    }
}
