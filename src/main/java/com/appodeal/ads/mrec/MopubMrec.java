/*
 * loadAd obtains a MoPubView from MopubBanner.createMrecView, which is given the activity,
 * request, this ad and params, and then starts the view's load. getView exposes the view for
 * placement. onDestroy destroys the view and clears the field, after which getView returns null.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.banner.MopubBanner;
import com.appodeal.ads.networks.MoPubNetwork;
import com.mopub.mobileads.MoPubView;

/**
 * MoPub MREC (300x250): a MoPubView whose events MoPubMrecListener reports to the MREC
 * controller.
 */
public class MopubMrec extends AdShower<MoPubNetwork, MoPubNetwork.MoPubParams> {

    @Nullable
    private MoPubView view;

    public MopubMrec(MoPubNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest request, MoPubNetwork.MoPubParams params, int count) {
        view = MopubBanner.createMrecView(activity, request, this, params);
        // The load starts only after the helper has returned a fully built view.
        view.loadAd();
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        if (view != null) {
            // The view is destroyed before the reference is dropped.
            view.destroy();
            view = null;
        }
    }
}
