/*
 * Builds a StartApp standard banner sized for the device, with preferences filled in by the
 * network from the params, and returns it as the container. Events reach the banner controller
 * through the shared StartApp listener bound to this request. onDestroy only drops the view
 * reference, so createContainer returns null afterwards.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.adapters.StartAppAdListener;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * StartApp banner (320x50, 728x90 on tablets): a StartApp standard banner view, handed out as the
 * container once loaded. Its events go to the banner controller.
 */
public class StartAppBanner extends BannerAd<StartAppNetwork, StartAppNetwork.StartAppParams> {
    @Nullable
    private BannerStandard view;

    public StartAppBanner(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, StartAppNetwork.StartAppParams params, int count) {
        // The same tablet check picks both dimensions: 728 wide and 90 high on a tablet, otherwise
        // 320 by 50.
        height = AdViewManager.isTablet() ? 90 : 50;
        AdPreferences adPreferences = new AdPreferences();
        getNetwork().applyPreferences(activity, adPreferences, params);
        view = new BannerStandard(activity, adPreferences,
                new StartAppAdListener<BannerAd, BannerRequest>(AdViewManager.getInstance(), request, this));
        view.loadAd(AdViewManager.isTablet() ? 728 : 320, height);
    }

    @Override
    public ViewGroup createContainer() {
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        view = null;
    }
}
