/*
 * Loads and shows a StartApp video through InterstitialManager, using one StartAppAd and one
 * StartAppAdListener per load. loadAd fills AdPreferences from the network and the request params,
 * then gives the listener to the SDK both as video listener and as load listener. showVideo reuses
 * that same listener for display. getController and getMode are protected and overridable, so the
 * same flow can be routed to another controller or ad mode.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.common.model.AdPreferences;

import org.json.JSONException;

public class StartAppVideoAdapter extends NetworkVideoAd<StartAppNetwork, StartAppNetwork.StartAppParams> {
    private StartAppAd ad;
    private StartAppAdListener<NetworkVideoAd, VideoAd> listener;

    public StartAppVideoAdapter(StartAppNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    protected StartAppAd.AdMode getMode() {
        return StartAppAd.AdMode.VIDEO;
    }

    @Override
    protected void loadAd(Activity activity, VideoAd ad, StartAppNetwork.StartAppParams requestParams, int networkAdId) throws JSONException {
        AdPreferences adPreferences = new AdPreferences();
        // The preferences must be filled before the SDK load call below, which receives them.
        getNetwork().applyPreferences(activity, adPreferences, requestParams);

        this.ad = new StartAppAd(activity);
        // Here the bare ad is the VideoAd parameter; the field is reached only through this.ad.
        // Each load replaces the previous ad and listener.
        listener = new StartAppAdListener<NetworkVideoAd, VideoAd>(getController(), ad, this);
        this.ad.setVideoListener(listener);
        this.ad.loadAd(getMode(), adPreferences, listener);
    }

    @Override
    public void showVideo(Activity activity, VideoAd ad) {
        // Shows only after a load created the ad and the SDK reports it ready; otherwise the
        // controller gets a show failure.
        if (this.ad != null && this.ad.isReady()) {
            this.ad.showAd(listener);
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // With both references dropped, a later showVideo takes the failure branch until loadAd
        // runs again.
        ad = null;
        listener = null;
    }
}
