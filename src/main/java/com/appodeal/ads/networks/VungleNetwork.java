/*
 * Adapts the Vungle SDK to mediation. loadAd reads the placement, sends consent, starts the SDK if
 * needed and only then hands VungleAdParams to the listener, asynchronously when initialization
 * has to run first. The provider supplies the network name, three activity validators and the
 * class names it lists as required.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.adapters.VungleRewardedVideo;
import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.video.VungleVideo;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.json.JSONException;

public class VungleNetwork extends NetworkAdapter<VungleNetwork.VungleAdParams> {

    public VungleNetwork(AdapterParams adapterParams) {
        super(adapterParams);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams adParams) {
        return new VungleVideo(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams adParams) {
        return new VungleRewardedVideo(this);
    }

    @Override
    public String getSdkVersion() {
        // Fixed version, not read from the Vungle SDK at runtime.
        return "6.3.24";
    }

    @Override
    protected void loadAd(final @NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull final NativeParamsListener<VungleAdParams> nativeParamsListener) throws JSONException {

        // placement_id is mandatory: getString throws JSONException before any consent or init
        // work is done.
        final String placementId = adParams.getJsonData().getString("placement_id");

        // Consent is sent on every load and before init is requested.
        updateConsent();

        // When the SDK is not initialized, app_id is read and init is started with the application
        // context, and params are delivered only from the callback. When it is already
        // initialized, app_id is never read and params are added at once.
        if (!Vungle.isInitialized()) {
            Vungle.init(adParams.getJsonData().getString("app_id"), activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // addParams can throw JSONException, which cannot leave this callback, so
                        // it is reported as IncorrectAdunit instead.
                        nativeParamsListener.addParams(new VungleAdParams(placementId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        nativeParamsListener.onFailed(LoadingError.IncorrectAdunit);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Every init failure is reported as NoFill, whatever the throwable.
                    nativeParamsListener.onFailed(LoadingError.NoFill);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    //nothing to do
                }
            });
        } else {
            nativeParamsListener.addParams(new VungleAdParams(placementId));
        }
    }

    /**
     * Describes the adapter to the mediation layer; createAdapter delegates to the typed
     * createAdNetwork factory.
     */
    public static class VungleProvider extends AdapterParams {

        @Override
        public String getName() {
            return "vungle";
        }

        @Override
        public ActivityInfoValidator[] getActivities() {
            return new ActivityInfoValidator[]{
                    new ActivityInfoValidator.Builder("com.vungle.warren.ui.VungleActivity").build(),
                    new ActivityInfoValidator.Builder("com.vungle.warren.ui.VungleWebViewActivity").build(),
                    new ActivityInfoValidator.Builder("com.vungle.warren.ui.VungleFlexViewActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            // Eight class names: Vungle's entry class plus classes from the other packages listed.
            return new String[] {
                    "com.vungle.warren.Vungle",
                    "com.moat.analytics.mobile.vng.MoatOptions",
                    "com.tonyodev.fetch.Fetch",
                    "okhttp3.logging.HttpLoggingInterceptor",
                    "okhttp3.HttpUrl",
                    "okio.Okio",
                    "retrofit2.Retrofit",
                    "retrofit2.converter.gson.GsonConverterFactory"
            };
        }

        @Override
        public NetworkAdapter createAdapter() {
            return createAdNetwork();
        }

        public VungleNetwork createAdNetwork() {
            return new VungleNetwork(this);
        }

    }

    /**
     * Result of a load, carrying the placement_id read from the server JSON.
     */
    public static final class VungleAdParams {

        public final String placementId;

        VungleAdParams(String placementId) {
            this.placementId = placementId;
        }

    }

    @VisibleForTesting
    public void updateConsent() {
        // Sends nothing unless shouldPassConsent() is true. In that case, allowed collection maps
        // to OPTED_IN and anything else to OPTED_OUT.
        if (shouldPassConsent()) {
            Vungle.updateConsentStatus(ConsentManager.isCollectionAllowed() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
        }
    }

}
