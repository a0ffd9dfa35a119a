/*
 * Loads a full-page StartApp ad and shows it later. The listener made at load time carries both
 * load and display events to the static interstitial controller for that request. loadAd must run
 * before show, because show uses the ad and listener stored by the most recent load. onDestroy
 * drops both references, so a show after it reports a failure rather than reaching the old ad.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.adapters.StartAppAdListener;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * StartApp static interstitial: a full-page StartAppAd, shown by the SDK itself. Its events go to
 * the static interstitial controller.
 */
public class StartAppLoader extends AdLoader<StartAppNetwork, StartAppNetwork.StartAppParams> {
    private StartAppAd ad;
    private StartAppAdListener<AdLoader, InterstitialRequest> listener;

    public StartAppLoader(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, StartAppNetwork.StartAppParams params, int count) {
        AdPreferences adPreferences = new AdPreferences();
        // The network fills the preferences from the activity and the params before the ad exists,
        // so the load request carries them.
        getNetwork().applyPreferences(activity, adPreferences, params);
        ad = new StartAppAd(activity);
        // This listener is kept in a field because show passes the same instance to showAd, tying
        // display events to the same request as the load.
        listener = new StartAppAdListener<AdLoader, InterstitialRequest>(StaticInterstitialManager.getInstance(), request, this);
        ad.loadAd(StartAppAd.AdMode.FULLPAGE, adPreferences, listener);
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        if (ad != null && ad.isReady()) {
            ad.showAd(listener);
        } else {
            // Reached when no load has run, onDestroy has run, or the ad is not ready yet.
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        ad = null;
        listener = null;
    }
}
