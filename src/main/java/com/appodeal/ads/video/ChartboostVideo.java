/*
 * Handles a Chartboost video interstitial through the shared ChartboostLoader listener registry,
 * which is keyed by a location string. Load registers a listener bound to the controller, the
 * request and this adapter. Show and destroy look up the same location, so all three calls must
 * use the same getLocation() value.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.loader.ChartboostLoader;
import com.appodeal.ads.networks.ChartboostNetwork;

/**
 * Chartboost video interstitial, shown by the SDK from its host activity. Load, failure, show,
 * click and close go to the video interstitial controller.
 */
public class ChartboostVideo extends NetworkVideoAd<ChartboostNetwork, ChartboostNetwork.ChartboostLoadResult> {

    public ChartboostVideo(ChartboostNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    /**
     * Overriding this changes the key for load, show and remove together.
     */
    protected String getLocation() {
        return "video";
    }

    @Override
    protected void loadAd(Activity activity, VideoAd request, ChartboostNetwork.ChartboostLoadResult params, int count) {
        ChartboostLoader.Listener.load(getLocation(), new ChartboostLoader.Listener<>(getController(), request, this));
    }

    @Override
    public void showVideo(Activity activity, VideoAd request) {
        ChartboostLoader.Listener.show(getLocation(), getController());
    }

    @Override
    protected void onDestroy(Context context) {
        ChartboostLoader.Listener.remove(getLocation(), this);
    }
}
