/*
 * Wraps a FlurryAdInterstitial for the video interstitial controller. loadAd builds the ad for the
 * placement key, applies the targeting and attaches the shared FlurryLoader.Listener, bound to the
 * controller, the request and this adapter. It then fetches, and the listener reports the outcome.
 * showVideo displays only a ready ad, and onDestroy releases it.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.loader.FlurryLoader;
import com.appodeal.ads.networks.FlurryNetwork;
import com.flurry.android.ads.FlurryAdInterstitial;

/**
 * Flurry video interstitial, shown by the SDK in its own activity. Load, failure, show, click,
 * completion (finished) and close go to the video interstitial controller.
 */
public class FlurryVideo extends NetworkVideoAd<FlurryNetwork, FlurryNetwork.FlurryLoadResult> {

    @Nullable
    private FlurryAdInterstitial adInterstitial;

    public FlurryVideo(FlurryNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    @Override
    protected void loadAd(Activity activity, VideoAd request, FlurryNetwork.FlurryLoadResult params, int count) {
        adInterstitial = new FlurryAdInterstitial(activity, params.placementKey);
        adInterstitial.setTargeting(params.targeting);
        adInterstitial.setListener(new FlurryLoader.Listener(getController(), request, this));
        adInterstitial.fetchAd();
    }

    @Override
    public void showVideo(Activity activity, VideoAd request) {
        // isReady is false when the fetch has not finished or has failed; either case becomes a
        // show failure reported to the controller.
        if (adInterstitial != null && adInterstitial.isReady()) {
            adInterstitial.displayAd();
        } else {
            getController().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // destroy runs before the reference is cleared so the SDK can release the ad; a second
        // onDestroy finds null and does nothing.
        if (adInterstitial != null) {
            adInterstitial.destroy();
            adInterstitial = null;
        }
    }
}
