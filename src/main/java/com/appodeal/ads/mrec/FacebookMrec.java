/*
 * loadAd builds an Audience Network AdView for the placement key and a 250-high rectangle. It
 * attaches the listener class that banners use, with AdManager as its controller, and starts
 * loading. getView exposes the view to whoever places it, and onDestroy destroys it and clears the
 * field.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.banner.FacebookBanner;
import com.appodeal.ads.networks.FacebookNetwork;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Audience Network MREC (300x250). Load, failure and click are reported; the MREC controller
 * counts the impression itself.
 */
public class FacebookMrec extends AdShower<FacebookNetwork, FacebookNetwork.FacebookLoadResult> {

    @Nullable
    private AdView adView;

    public FacebookMrec(FacebookNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest request, FacebookNetwork.FacebookLoadResult params, int count) {
        adView = new AdView(activity, params.facebookKey, AdSize.RECTANGLE_HEIGHT_250);
        // This is the same listener type banners use, here reporting against the MREC request and
        // this ad.
        adView.setAdListener(new FacebookBanner.Listener(AdManager.getInstance(), request, this));
        adView.loadAd();
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        // The view is returned even while its load is still running. It is null before loadAd and
        // after onDestroy.
        return adView;
    }

    @Override
    protected void onDestroy(Context context) {
        if (adView != null) {
            // Clearing the field after destroy makes getView return null from then on.
            adView.destroy();
            adView = null;
        }
    }
}
