/*
 * Rewarded video adapter for AdColony, reporting to the RewardedVideo controller. loadAd only
 * hands the zone and options to AdColony with a new AdColonyInterstitialListener; when AdColony
 * fills the request, that listener writes the interstitial into the ad field and reports the load.
 * showVideo and onDestroy then act on whatever that field holds.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.AdColonyNetwork;

import org.json.JSONException;

/**
 * Adapter for AdColony rewarded video. The load request only passes a listener; showVideo and
 * onDestroy work on the ad held in the field.
 */
public class AdColonyRewardedVideo extends NetworkVideoAd<AdColonyNetwork, AdColonyNetwork.AdColonyAdHolder> {
    /**
     * Package-private so that AdColonyInterstitialListener can set it on fill; it stays null until
     * then.
     */
    AdColonyInterstitial ad;

    public AdColonyRewardedVideo(AdColonyNetwork network) {
        super(network);
    }

    /**
     * Every event of this adapter, including those the listener reports, goes to the one
     * RewardedVideo controller.
     */
    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return RewardedVideo.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd ad, AdColonyNetwork.AdColonyAdHolder requestParams, int networkAdId) throws JSONException {
        AdColonyInterstitialListener adColonyListener = new AdColonyInterstitialListener(ad, this);

        AdColony.requestInterstitial(requestParams.zoneId, adColonyListener, requestParams.adOptions);
    }

    @Override
    public void showVideo(Activity activity, VideoAd ad) {
        // A missing ad (never filled or already destroyed) and an expired one are both reported as
        // a show failure instead of being shown.
        if (this.ad != null && !this.ad.isExpired()) {
            this.ad.show();
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (ad != null) {
            // After this the field is null, so a later showVideo reports a show failure.
            ad.setListener(null);
            ad.destroy();
            ad = null;
        }
    }
}
