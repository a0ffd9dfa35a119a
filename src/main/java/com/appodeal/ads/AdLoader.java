package com.appodeal.ads;

import android.app.Activity;

/**
 * A static (non-video) interstitial of one network. A network whose ad needs no activity of its
 * own shows it in the SDK's InterstitialActivity, which hands itself over through
 * onInterstitialActivity.
 */
public abstract class AdLoader<NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams>
        extends AdObject<InterstitialRequest, NetworkType, NetworkRequestParams> {

    public AdLoader(NetworkType network) {
        super(network);
    }

    public abstract void show(Activity activity, InterstitialRequest request);

    public void onInterstitialActivity(InterstitialActivity activity, InterstitialRequest request) {
    }

    @Override
    public int getTimeout(boolean precache) {
        // A positive configured timeout wins; otherwise 10 s, or 5 s for a precache ad.
        int timeout = super.getTimeout(precache);
        return timeout > 0 ? timeout : precache ? 5000 : 10000;
    }
}
