/*
 * Loads a myTarget MREC view for one request and hands it out for display. loadAd builds a fresh
 * view, fills user params through the network, attaches a listener that reports results to
 * AdManager, and then starts the load. getView returns that view. It is null before any load and
 * after onDestroy, which destroys the view and clears the field.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.ads.MyTargetView;

import org.json.JSONException;

/**
 * myTarget MREC adapter. A new view is created on each load and is handed out by getView.
 */
public class MyTargetMrec extends AdShower<MyTargetNetwork, MyTargetNetwork.MyTargetSlotParams> {

    @Nullable
    private MyTargetView view;

    public MyTargetMrec(MyTargetNetwork adNetwork) {
        super(adNetwork);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest ad, MyTargetNetwork.MyTargetSlotParams slotParams, int statsId) throws JSONException {
        view = new MyTargetView(activity);
        view.init(slotParams.slotId, 1, false);
        getNetwork().fillUserParams(activity, view.getCustomParams(), getMediatorName());
        // The listener is attached before load() so that no load or failure callback is missed for
        // this request.
        view.setListener(new MyTargetMrecListener(ad, this));
        view.load();
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        // onDestroy may run before any load or twice, so the null check keeps destroy from being
        // called on a missing view.
        if (view != null) {
            view.destroy();
            view = null;
        }
    }
}
