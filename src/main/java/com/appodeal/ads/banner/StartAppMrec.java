/*
 * Loads a StartApp standard banner at 300x250 for an MREC request and exposes it through getView.
 * loadAd fills the preferences from the network and params, builds the view with a listener bound
 * to the request and this adapter, then starts the load; onDestroy only drops the reference.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.adapters.StartAppAdListener;
import com.appodeal.ads.networks.StartAppNetwork;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * StartApp MREC (300x250): a StartApp standard banner view of that size. Its events go to the
 * MREC controller.
 */
public class StartAppMrec extends AdShower<StartAppNetwork, StartAppNetwork.StartAppParams> {
    @Nullable
    private BannerStandard view;

    public StartAppMrec(StartAppNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest request, StartAppNetwork.StartAppParams params, int count) {
        AdPreferences adPreferences = new AdPreferences();
        // The preferences are filled before the view is built, because the view takes them in its
        // constructor.
        getNetwork().applyPreferences(activity, adPreferences, params);
        view = new BannerStandard(activity, adPreferences,
                new StartAppAdListener<AdShower, MrecRequest>(AdManager.getInstance(), request, this));
        view.loadAd(300, 250);
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        // After this, getView returns null until the next load.
        view = null;
    }
}
