/*
 * Adapts the Ogury (Presage) SDK to the mediation layer for the loader and video ad types. loadAd
 * starts the SDK with the server-supplied key and the current activity before it passes the ad
 * unit id to the listener. The nested builder declares the activities, receivers, services and
 * classes the host app must contain.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.mrec.OguryVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.video.OguryLoader;

import io.presage.Presage;
import io.presage.common.PresageSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OguryNetwork extends NetworkAdapter<OguryNetwork.OguryRequestParams> {
    public OguryNetwork(AdapterParams builder) {
        super(builder);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams adParams) {
        return new OguryLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new OguryVideo(this);
    }

    @Override
    public String getSdkVersion() {
        // The version comes from the bundled SDK at runtime.
        return PresageSdk.getAdsSdkVersion();
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<OguryRequestParams> listener) throws JSONException {
        // getString throws when ogury_key is missing, so the SDK is not started and no params are
        // added.
        String oguryKey = adParams.getJsonData().getString("ogury_key");
        // The SDK is started on every load, and this happens before the params are handed on.
        Presage.getInstance().start(oguryKey, activity);
        // The ad unit id is read through AdUtils instead of getString, so this read does not use
        // the throwing lookup above.
        listener.addParams(new OguryRequestParams(AdUtils.getString(adParams.getJsonData(), "ogury_adunitid")));
    }

    public static class OguryNetworkBuilder extends AdapterParams {
        @Override
        public String getName() {
            return "ogury";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            // Every activity is checked with a default validator, with no extra builder options.
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("io.presage.EulaActivity")
                            .build(),
                    new ActivityInfoValidator.Builder("io.presage.interstitial.ui.InterstitialActivity")
                            .build(),
                    new ActivityInfoValidator.Builder("io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity")
                            .build(),
                    new ActivityInfoValidator.Builder("io.presage.interstitial.ui.InterstitialAndroid8RotableActivity")
                            .build(),
                    new ActivityInfoValidator.Builder("io.presage.mraid.browser.ShortcutActivity")
                            .build(),
            };
        }

        @Override
        public String[] getReceivers() {
            return new String[]{
                    "io.presage.receiver.AlarmReceiver",
                    "io.presage.common.profig.schedule.ProfigAlarmReceiver"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // Uses an anonymous ArrayList subclass whose initializer fills the list, so the
            // contents can depend on the running OS version.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                // Each service entry has a null second element; only the class name is given.
                add(new Pair<String, Pair<String, String>>("io.presage.PSD", null));
                add(new Pair<String, Pair<String, String>>("io.presage.common.profig.schedule.ProfigSyncIntentService", null));
                // The job service is listed only on API 21 (Lollipop) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<String, Pair<String, String>>("io.presage.common.profig.schedule.ProfigJobService", null));
                }
            }};
        }

        @Override
        public String[] getRequiredClasses() {
            // The same two receiver classes that getReceivers declares must also be loadable.
            return new String[]{
                    "io.presage.receiver.AlarmReceiver",
                    "io.presage.common.profig.schedule.ProfigAlarmReceiver"
            };
        }

        public OguryNetwork createNetwork() {
            return new OguryNetwork(this);
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createNetwork();
        }
    }

    public static final class OguryRequestParams {
        /**
         * Passed straight from the server config; it may be whatever AdUtils.getString returns for
         * a missing key.
         */
        public final String adUnitId;

        public OguryRequestParams(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }
}
