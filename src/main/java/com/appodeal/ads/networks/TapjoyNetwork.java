/*
 * Connects the Tapjoy SDK to the mediation framework. loadAd checks that sdk_key and placement are
 * present, gives the SDK the activity, the consent-age flag and the GDPR consent, and then
 * delivers a TapjoyAdHolder. It delivers the holder at once if the SDK is already
 * limited-connected; otherwise it starts limitedConnect and reports the result from the connect
 * callback. The video and rewarded-video adapters receive this network and can call
 * applyMediationName on their placements. The nested builder declares the name, manifest needs and
 * factory.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdParams;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.adapters.TapjoyPlacementAdapter;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.video.TapjoyVideoAdapter;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.json.JSONException;

public class TapjoyNetwork extends NetworkAdapter<TapjoyNetwork.TapjoyAdHolder> {

    public TapjoyNetwork(AdapterParams builder) {
        super(builder);
    }

    @Override
    @Nullable
    public NetworkVideoAd createVideo(AdParams params) {
        return new TapjoyVideoAdapter(this);
    }

    @Override
    @Nullable
    public NetworkVideoAd createRewardedVideo(AdParams params) {
        return new TapjoyPlacementAdapter(this);
    }

    /**
     * Routes the framework's logging switch to Tapjoy's debug mode.
     */
    @Override
    public void setLogging(boolean logging) {
        Tapjoy.setDebugEnabled(logging);
    }

    /**
     * Carries only the placement name that the video adapters load.
     */
    public static final class TapjoyAdHolder {

        public final String placement;

        TapjoyAdHolder(String placement) {
            this.placement = placement;
        }
    }

    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest request, @NonNull AdParams params, @NonNull final NativeParamsListener<TapjoyAdHolder> listener) throws JSONException {
        // A missing key throws JSONException out of loadAd; a key that is present but empty is
        // caught below and reported as IncorrectAdunit.
        final String sdkKey = params.getJsonData().getString("sdk_key");
        final String placement = params.getJsonData().getString("placement");
        if (TextUtils.isEmpty(sdkKey) || TextUtils.isEmpty(placement)) {
            Log.log("Network", "Error", String.format("missing Tapjoy key(%s) or placement(%s)", sdkKey, placement));
            listener.onFailed(LoadingError.IncorrectAdunit);
            return;
        }
        // Activity and consent are set before the connection check, so they are refreshed on every
        // load, including loads that find the SDK already connected.
        Tapjoy.setActivity(activity);
        applyConsentAge();
        applyTapjoyConsent();
        if (Tapjoy.isLimitedConnected()) {
            listener.addParams(new TapjoyAdHolder(placement));
            return;
        }
        // Uses the application context; the listener is called later from exactly one callback,
        // either addParams on success or onFailed(InternalError).
        Tapjoy.limitedConnect(activity.getApplicationContext(), sdkKey, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // addParams can throw JSONException, which can't escape this callback, so it is
                // reported as InternalError.
                try {
                    listener.addParams(new TapjoyAdHolder(placement));
                } catch (JSONException e) {
                    listener.onFailed(LoadingError.InternalError);
                }
            }

            @Override
            public void onConnectFailure() {
                listener.onFailed(LoadingError.InternalError);
            }
        });
    }

    @VisibleForTesting
    public void applyTapjoyConsent() {
        if (shouldPassConsent()) {
            Tapjoy.setUserConsent(ConsentManager.isCollectionAllowed() ? "1" : "0");
        }
        Tapjoy.subjectToGDPR(ConsentManager.isGdprApplicable());
    }

    /**
     * With an empty name the placement is left untouched; otherwise it gets the mediator name and
     * the Appodeal version.
     */
    public void applyMediationName(TJPlacement placement, @Nullable final String mediationName) {
        if (!TextUtils.isEmpty(mediationName)) {
            placement.setMediationName(mediationName);
            placement.setAdapterVersion(Appodeal.getVersion());
        }
    }

    private void applyConsentAge() {
        Tapjoy.belowConsentAge(Privacy.isBelowConsentAge());
    }

    /**
     * Declares the network as "tapjoy", with its required permissions, activities and SDK class,
     * and creates TapjoyNetwork instances.
     */
    public static class TapjoyNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "tapjoy";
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
                    new ActivityInfoValidator.Builder("com.tapjoy.TJContentActivity").build(),
                    new ActivityInfoValidator.Builder("com.tapjoy.TJAdUnitActivity").build()};

        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.tapjoy.Tapjoy"};
        }

        @Override
        public NetworkAdapter createAdapter() {
            return new TapjoyNetwork(this);
        }


    }
}
