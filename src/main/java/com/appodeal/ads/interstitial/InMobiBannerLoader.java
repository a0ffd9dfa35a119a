/*
 * Loads an InMobi banner through the static load method of InMobiMrecLoader and hands the returned
 * view to the banner controller as its container. loadAd sets the height and keeps the returned
 * banner. createContainer returns that same field, so it yields null before a load or after
 * onDestroy. onDestroy destroys the SDK view and clears the field, so a second call does nothing.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.banner.InMobiMrecLoader;
import com.appodeal.ads.networks.InMobiNetwork;
import com.inmobi.ads.InMobiBanner;

/**
 * InMobi banner (320x50): an InMobiBanner of the placement, made on each load and handed out by
 * createContainer; events go to the banner controller.
 */
public class InMobiBannerLoader extends BannerAd<InMobiNetwork, InMobiNetwork.InMobiRequestParams> {

    @Nullable
    private InMobiBanner banner;

    public InMobiBannerLoader(InMobiNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, InMobiNetwork.InMobiRequestParams params, int count) {
        // Set before the helper runs, so the height is already in place if its listener reports
        // the banner during the call.
        height = 50;
        banner = InMobiMrecLoader.load(activity, params,
                new InMobiMrecLoader.Listener<>(AdViewManager.getInstance(), request, this));
    }

    @Override
    public ViewGroup createContainer() {
        return banner;
    }

    @Override
    protected void onDestroy(Context context) {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
