/*
 * Connects the mediation layer to the Facebook Audience Network SDK, supplying banner, MREC,
 * video, loader and native objects built around this adapter. loadAd runs only on API 15 and
 * above. It reads facebook_key and applies the child-directed flag on every call. It initializes
 * the SDK once per process through a static flag and sets the mediation service name when one is
 * given. Finally it returns the key in a FacebookLoadResult. The builder lists the manifest
 * activities, services, provider, permissions and SDK classes the network needs.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.banner.FacebookBanner;
import com.appodeal.ads.loader.FacebookLoader;
import com.appodeal.ads.mrec.FacebookMrec;
import com.appodeal.ads.native_ad.FacebookNativeLoader;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.video.FacebookVideo;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FacebookNetwork extends NetworkAdapter<FacebookNetwork.FacebookLoadResult> {

    /**
     * Static, so SDK initialization and the test ad type happen only for the first load in the
     * process that reaches that block.
     */
    private static boolean initialized = false;

    public FacebookNetwork(AdapterParams params) {
        super(params);
    }

    @Nullable
    @Override
    public com.appodeal.ads.BannerAd createBanner(AdParams params) {
        return new FacebookBanner(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams params) {
        return new FacebookMrec(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams params) {
        return new FacebookVideo(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams params) {
        return new FacebookLoader(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams params) {
        return new FacebookNativeLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<FacebookLoadResult> callback) throws JSONException {
        // Below API 15 the load fails with InternalError without reading settings or touching the
        // SDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Read first: a missing key throws JSONException before any SDK setting is changed.
            String facebookKey = adParams.getJsonData()
                    .getString("facebook_key");
            // Set on every load, so a later change to the child-directed flag applies to
            // subsequent requests.
            AdSettings.setIsChildDirected(com.appodeal.ads.Privacy.isChildDirected());
            if (!initialized) {
                // The flag is set before initialize runs, so initialization is not attempted again
                // even if this call throws.
                initialized = true;
                AudienceNetworkAds.initialize(activity);
                // Test mode is checked only here, during first initialization; turning it on
                // afterwards does not set the test ad type.
                if (com.appodeal.ads.AdSettings.testMode) {
                    AdSettings.setTestAdType(AdSettings.TestAdType.DEFAULT);
                }
            }
            if (!TextUtils.isEmpty(adParams.getMediatorName())) {
                AdSettings.setMediationService(adParams.getMediatorName());
            }
            callback.addParams(new FacebookLoadResult(facebookKey));
        } else {
            callback.onFailed(LoadingError.InternalError);
        }
    }

    @Override
    public String getSdkVersion() {
        // A fixed string, not a value read from the SDK at runtime.
        return "5.5.0";
    }

    public static final class FacebookLoadResult {

        public final String facebookKey;

        FacebookLoadResult(String facebookKey) {
            this.facebookKey = facebookKey;
        }

    }

    public static class FacebookNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "facebook";
        }

        @Override
        public String[] getPermissions() {
            return new String[]{
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE"
            };
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.facebook.ads.AudienceNetworkActivity").build(),
                    new ActivityInfoValidator.Builder("com.facebook.ads.internal.ipc.RemoteANActivity").build(),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.facebook.ads.AdView",
                    "com.facebook.ads.NativeAd",
                    "com.facebook.ads.NativeBannerAd",
                    "com.facebook.ads.InterstitialAd",
                    "com.facebook.ads.RewardedVideoAd",
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // Each call builds a new list with two entries whose second element is null.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("com.facebook.ads.internal.ipc.AdsProcessPriorityService", null));
                add(new Pair<String, Pair<String, String>>("com.facebook.ads.internal.ipc.AdsMessengerService", null));
            }};
        }

        @Override
        public String[] getProviders() {
            return new String[]{"com.facebook.ads.AudienceNetworkContentProvider"};
        }

        public FacebookNetwork createNetwork() {
            return new FacebookNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }
}
