/*
 * Loads and shows Unity Ads rewarded video through the RewardedVideo controller, with the network
 * object holding the registration of adapters and their UnityAdsListener. Loading only registers
 * this adapter with a fresh listener for the request's zone, and load results come back through
 * that listener. Showing checks that zone's readiness and reports an impression or a missed
 * impression to the network before showing or failing. onDestroy removes the registration.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.UnityAdsNetwork;
import com.appodeal.ads.networks.unityads.UnityAdRequestParams;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;

public class UnityAdsAdapter extends NetworkVideoAd<UnityAdsNetwork, UnityAdsNetwork.UnityAdsParams> implements UnityAdRequestParams{

    public UnityAdsAdapter(UnityAdsNetwork network) {
        super(network);
    }

    @Override
    public String getZoneId() {
        // Fixed zone id exposed through UnityAdRequestParams; loadAd and showVideo use the zone
        // from the request params instead.
        return "defaultVideoAndPictureZone";
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd ad, UnityAdsNetwork.UnityAdsParams requestParams, int networkAdId) throws JSONException {
        UnityAdsListener listener = new UnityAdsListener(requestParams.zoneId, ad, this, getController());
        // The network receives both this adapter and its listener. onDestroy unregisters this
        // adapter again.
        getNetwork().registerAndPlay(this, listener);
    }

    @Override
    public void showVideo(Activity activity, VideoAd ad) {
        // requestParams is the inherited field and stays null before any load; the zone must also
        // be ready in the SDK.
        if (this.requestParams != null && UnityAds.isReady(this.requestParams.zoneId)) {
            // The value 1 is reported before the show call, and the failure branch reports a
            // missed impression with the same value.
            getNetwork().reportImpressionOrdinal(activity, 1);
            UnityAds.show(activity, requestParams.zoneId);
        } else {
            getNetwork().reportMissedImpression(activity, 1);
            getController().showFailed(true);
        }
    }

    @Override
    public LoadingError getLoadError() {
        // While the network is cancelled, LoadingError.Canceled is returned.
        if (getNetwork().isCanceled()) {
            return LoadingError.Canceled;
        } else {
            return super.getLoadError();
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // The base teardown runs first, then the network drops this adapter.
        super.onDestroy(context);
        getNetwork().unregisterListener(this);
    }
}
