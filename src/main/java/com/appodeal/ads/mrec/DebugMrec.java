/*
 * loadAd builds the shared debug view from DebugBanner with this network's name and a click
 * listener, then reports it loaded to AdManager at once. getView hands that view to the code that
 * places the MREC. It returns null before load and after onDestroy.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.banner.DebugBanner;
import com.appodeal.ads.networks.DebugNetwork;

/**
 * MREC of the debug network: it loads at once, a plain view with the network's name, and a tap on
 * it is a click.
 */
public class DebugMrec extends AdShower<DebugNetwork, DebugNetwork.DebugLoadResult> {

    @Nullable
    private ViewGroup view;

    public DebugMrec(DebugNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final MrecRequest request, DebugNetwork.DebugLoadResult params, int requestCode) {
        view = DebugBanner.createDebugView(activity, getNetworkName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to AdManager against the request captured when the view was
                // built.
                AdManager.getInstance().onAdClicked(request, DebugMrec.this);
            }
        });
        AdManager.getInstance().onAdLoaded(request, this);
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        // Dropping the reference makes getView return null from now on.
        view = null;
    }
}
