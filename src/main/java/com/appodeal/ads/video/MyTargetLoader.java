/*
 * Builds a myTarget InterstitialAd through the MyTargetVideo helper, passing the network, slot
 * params, mediator name and a listener bound to the static interstitial controller. The result is
 * kept for show. show checks only that the ad is non-null and leaves readiness to the SDK.
 * onDestroy destroys the ad and clears it.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.mrec.MyTargetVideo;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.ads.InterstitialAd;

/**
 * myTarget static interstitial: an InterstitialAd of the slot, shown in the SDK's own activity;
 * events go to the static interstitial controller.
 */
public class MyTargetLoader extends AdLoader<MyTargetNetwork, MyTargetNetwork.MyTargetSlotParams> {

    @Nullable
    private InterstitialAd interstitialAd;

    public MyTargetLoader(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, MyTargetNetwork.MyTargetSlotParams params, int count) {
        interstitialAd = MyTargetVideo.load(activity, getNetwork(), params, getMediatorName(),
                new MyTargetVideo.Listener<>(StaticInterstitialManager.getInstance(), request, this));
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // Null means no load happened or onDestroy already ran, and either case is reported as a
        // show failure.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
