/*
 * Loads an Ogury full-screen ad through the OguryVideo helper, with a callback bound to the static
 * interstitial controller, and keeps the returned PresageInterstitial. show calls the SDK whenever
 * that reference exists and reports a show failure otherwise. onDestroy destroys and clears it, so
 * any later show fails.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.mrec.OguryVideo;
import com.appodeal.ads.networks.OguryNetwork;

import io.presage.interstitial.PresageInterstitial;

/**
 * Ogury static interstitial: a full-screen ad of the ad unit, shown by the SDK itself; events go
 * to the static interstitial controller.
 */
public class OguryLoader extends AdLoader<OguryNetwork, OguryNetwork.OguryRequestParams> {
    /**
     * Non-null from loadAd until onDestroy, whether or not the load itself succeeded.
     */
    @Nullable
    private PresageInterstitial interstitial;

    public OguryLoader(OguryNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, OguryNetwork.OguryRequestParams params, int count) {
        interstitial = OguryVideo.load(activity, params, new OguryVideo.Callback<>(StaticInterstitialManager.getInstance(), request, this));
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        if (interstitial != null) {
            interstitial.show();
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }
}
