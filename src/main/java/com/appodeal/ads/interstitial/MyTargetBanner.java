/*
 * Wraps a myTarget MyTargetView as a mediated 320x50 banner. loadAd builds a fresh view for the
 * slot, has the network fill in user targeting, attaches a listener and starts the load. The
 * listener forwards load, failure and click to the shared AdViewManager, using the request
 * captured by the closure. createContainer hands out the view only after loadAd has run, and
 * onDestroy releases it.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.ads.MyTargetView;

/**
 * myTarget banner (320x50): a MyTargetView of the slot, made on each load and handed out by
 * createContainer; events go to the banner controller, which counts the impression itself.
 */
public class MyTargetBanner extends BannerAd<MyTargetNetwork, MyTargetNetwork.MyTargetSlotParams> {

    @Nullable
    private MyTargetView view;

    public MyTargetBanner(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final BannerRequest request, MyTargetNetwork.MyTargetSlotParams params, int count) {
        // Matches the inherited height field to the 50-high banner size requested on the view
        // below.
        height = 50;
        view = new MyTargetView(activity);
        // Size 0 is the 320x50 banner.
        view.init(params.slotId, 0, false);
        // Targeting is written into the view's custom params before load() so that it goes out
        // with the request.
        getNetwork().fillUserParams(activity, view.getCustomParams(), getMediatorName());
        view.setListener(new MyTargetView.MyTargetViewListener() {
            @Override
            public void onLoad(@NonNull MyTargetView view) {
                AdViewManager.getInstance().onAdLoaded(request, MyTargetBanner.this);
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull MyTargetView view) {
                // The reason is attached to the request first, so it is already recorded when
                // onAdFailed runs.
                request.addError(MyTargetBanner.this, reason);
                AdViewManager.getInstance().onAdFailed(request, MyTargetBanner.this);
            }

            @Override
            public void onShow(@NonNull MyTargetView view) {
            }

            @Override
            public void onClick(@NonNull MyTargetView view) {
                AdViewManager.getInstance().onAdClicked(request, MyTargetBanner.this);
            }
        });
        // Called last, after the listener is set, so no load or failure callback is missed.
        view.load();
    }

    @Override
    public ViewGroup createContainer() {
        // Null before the first loadAd and again after onDestroy.
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        if (view != null) {
            view.destroy();
            // Clearing the field makes a second onDestroy a no-op.
            view = null;
        }
    }
}
