package com.appodeal.ads.banner;

import android.support.annotation.NonNull;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.my.target.ads.MyTargetView;

/**
 * Forwards myTarget view callbacks for one MREC request to AdManager, pairing each event with the
 * request and adapter given at construction. Load and click are reported directly. A no-ad reason
 * is first stored on the request as an error and then reported as a failure. The show callback is
 * not forwarded.
 */
class MyTargetMrecListener implements MyTargetView.MyTargetViewListener {

    private final MrecRequest ad;
    private final AdShower adapter;

    MyTargetMrecListener(MrecRequest ad, AdShower adapter) {
        this.ad = ad;
        this.adapter = adapter;
    }

    @Override
    public void onLoad(@NonNull MyTargetView view) {
        AdManager.getInstance().onAdLoaded(ad, adapter);
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull MyTargetView view) {
        // The reason text is recorded before the failure is reported, so it is already on the
        // request when AdManager handles the failure.
        ad.addError(adapter, reason);
        AdManager.getInstance().onAdFailed(ad, adapter);
    }

    @Override
    public void onShow(@NonNull MyTargetView view) {

    }

    @Override
    public void onClick(@NonNull MyTargetView view) {
        AdManager.getInstance().onAdClicked(ad, adapter);
    }
}
