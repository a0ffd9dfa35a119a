/*
 * Connects the Amazon ads SDK. loadAd sets the SDK's global registration (app key, test mode) and
 * passes the callback an AmazonRequest holding targeting options; the banner, MREC and loader
 * objects are created by the factories here. Logging goes to the SDK, and the SDK version is read
 * by reflection. extractHtml reads an HTML string from a loaded Ad through a chain of private
 * fields and returns null if any link is missing.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.banner.AmazonMrec;
import com.appodeal.ads.interstitial.AmazonBannerAd;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.video.AmazonLoader;

import java.lang.reflect.Field;

import org.json.JSONException;

public class AmazonNetwork extends NetworkAdapter<AmazonNetwork.AmazonRequest> {

    public AmazonNetwork(AdapterParams params) {
        super(params);
    }

    /**
     * Carries only the targeting options; the app key is set globally on AdRegistration rather
     * than per request.
     */
    public static final class AmazonRequest {
        public final AdTargetingOptions targetingOptions;

        AmazonRequest(AdTargetingOptions targetingOptions) {
            this.targetingOptions = targetingOptions;
        }
    }

    @Nullable
    @Override
    public BannerAd createBanner(AdParams adParams) {
        return new AmazonBannerAd(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams adParams) {
        return new AmazonMrec(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new AmazonLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<AmazonRequest> callback) throws JSONException {
        // amazon_key is required; a missing key throws JSONException before any SDK state changes.
        // The key is set on the static AdRegistration on every load, so the key from the latest
        // load is the one in effect.
        AdRegistration.setAppKey(adParams.getJsonData().getString("amazon_key"));
        // This method only ever turns testing on; it never passes false.
        if (AdSettings.testMode) {
            AdRegistration.enableTesting(true);
        }
        // Geolocation is enabled only when neither Privacy nor ConsentManager reports a
        // restriction; either one turns it off.
        AdTargetingOptions targetingOptions = new AdTargetingOptions()
                .enableGeoLocation(!Privacy.isRestricted() && !ConsentManager.isRestricted());
        callback.addParams(new AmazonRequest(targetingOptions));
    }

    @Override
    public void setLogging(boolean debugLogging) {
        AdRegistration.enableLogging(debugLogging);
    }

    @Override
    public String getSdkVersion() {
        String version = "unknown";
        try {
            // The SDK's Version class is looked up by name. A missing class, a missing field or a
            // non-String value lands in the catch, is logged, and "unknown" is returned.
            Class<?> clazz = Class.forName("com.amazon.device.ads.Version");
            Field field = clazz.getDeclaredField("buildVersion");
            field.setAccessible(true);
            // buildVersion is read as a static field, so the argument passed to get is ignored.
            version = (String) field.get(clazz);
        } catch (Exception e) {
            Log.log(e);
        }
        return version;
    }

    // Reads the ad's HTML through the SDK's private fields
    public String extractHtml(Ad ad) {
        try {
            // The reads go from adController to adContainer to html. A null at any step, or an
            // html value that is not a String, falls through to the final null.
            Field field = ad.getClass().getDeclaredField("adController");
            field.setAccessible(true);
            Object adController = field.get(ad);
            if (adController != null) {
                field = adController.getClass().getDeclaredField("adContainer");
                field.setAccessible(true);
                Object adContainer = field.get(adController);
                if (adContainer != null) {
                    field = adContainer.getClass().getDeclaredField("html");
                    field.setAccessible(true);
                    Object html = field.get(adContainer);
                    if (html != null) {
                        if (html instanceof String) {
                            return (String) html;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Reflection failures return null without logging, unlike getSdkVersion.
            return null;
        }
        return null;
    }

    public static class AmazonProvider extends AdapterParams {

        @Override
        public String getName() {
            return "amazon_ads";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{new ActivityInfoValidator.Builder("com.amazon.device.ads.AdActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            // The two SDK classes this provider reports as required.
            return new String[]{
                    "com.amazon.device.ads.AdLayout",
                    "com.amazon.device.ads.AdRegistration"
            };
        }

        public AmazonNetwork createNetwork() {
            return new AmazonNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
