/*
 * Builds an AdMob AdView of medium rectangle size for the ad key, starts its load and hands the
 * view out through getView. Its listener reports to the AdManager for this request. onDestroy
 * destroys the view and clears it, so getView returns null afterwards.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.interstitial.AdMobBannerAd;
import com.appodeal.ads.networks.AdMobNetwork;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob MREC (300x250). Load, failure and click are reported; the MREC controller counts the
 * impression itself.
 */
public class AdMobMrec extends AdShower<AdMobNetwork, AdMobNetwork.AdMobRequest> {

    @Nullable
    private AdView adView;

    public AdMobMrec(AdMobNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest request, AdMobNetwork.AdMobRequest params, int count) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(params.adKey);
        // The listener is attached before loadAd so that no event of this load is missed.
        adView.setAdListener(new AdMobBannerAd.Listener(AdManager.getInstance(), request, this, false));
        adView.loadAd(params.adRequest);
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        // Null before any load and after onDestroy.
        return adView;
    }

    @Override
    protected void onDestroy(Context context) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
