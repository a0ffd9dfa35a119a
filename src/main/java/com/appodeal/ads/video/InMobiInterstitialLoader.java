/*
 * Uses the InMobiVideoLoader helper to build an InMobiInterstitial for the placement. The helper's
 * listener is bound to the static interstitial controller instead of a video one, so its callbacks
 * report against this request. show needs a ready ad or it reports a show failure. onDestroy only
 * drops the reference.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.mrec.InMobiVideoLoader;
import com.appodeal.ads.networks.InMobiNetwork;
import com.inmobi.ads.InMobiInterstitial;

/**
 * InMobi static interstitial: an InMobiInterstitial of the placement, shown in the SDK's own
 * activity; events go to the static interstitial controller.
 */
public class InMobiInterstitialLoader extends AdLoader<InMobiNetwork, InMobiNetwork.InMobiRequestParams> {

    @Nullable
    private InMobiInterstitial interstitial;

    public InMobiInterstitialLoader(InMobiNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, InMobiNetwork.InMobiRequestParams params, int count) {
        // Keeps whatever InMobiVideoLoader.load returns, so show can check isReady on it later.
        interstitial = InMobiVideoLoader.load(activity, params,
                new InMobiVideoLoader.Listener<>(StaticInterstitialManager.getInstance(), request, this));
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        interstitial = null;
    }
}
