/*
 * Gets an Amazon AdLayout of size 300x250 from AmazonBannerAd.load, with a listener that reports
 * to the AdManager for this request. The layout is returned from getView until onDestroy destroys
 * and clears it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdSize;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.interstitial.AmazonBannerAd;
import com.appodeal.ads.networks.AmazonNetwork;

/**
 * Amazon MREC (300x250). Load, failure and click are reported; the MREC controller counts the
 * impression itself.
 */
public class AmazonMrec extends AdShower<AmazonNetwork, AmazonNetwork.AmazonRequest> {

    @Nullable
    private AdLayout adLayout;

    public AmazonMrec(AmazonNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest request, AmazonNetwork.AmazonRequest params, int count) {
        adLayout = AmazonBannerAd.load(activity, AdSize.SIZE_300x250, params,
                new AmazonBannerAd.Listener(AdManager.getInstance(), request, this));
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return adLayout;
    }

    @Override
    protected void onDestroy(Context context) {
        // Null before any load or after an earlier destroy, so destroy runs at most once per
        // layout.
        if (adLayout != null) {
            adLayout.destroy();
            adLayout = null;
        }
    }
}
