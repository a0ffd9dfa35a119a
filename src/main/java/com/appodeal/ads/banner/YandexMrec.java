/*
 * Loads a Yandex 300x250 AdView for an MREC request and exposes it through getView. loadAd sets
 * the block id, the size and a listener that reports to AdManager, then loads with the prepared ad
 * request from the params. onDestroy destroys the view and clears it, so getView returns null
 * afterwards.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.networks.YandexNetwork;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

import org.json.JSONException;

/**
 * Yandex MREC adapter with a fixed 300x250 size.
 */
public class YandexMrec extends AdShower<YandexNetwork, YandexNetwork.YandexRequest> {

    @Nullable private AdView adView;

    public YandexMrec(YandexNetwork adNetwork) {
        super(adNetwork);
    }

    @Override
    public void loadAd(Activity activity, MrecRequest ad, YandexNetwork.YandexRequest mParams, int statsId) throws JSONException {
        adView = new AdView(activity);
        adView.setBlockId(mParams.blockId);
        adView.setAdSize(AdSize.BANNER_300x250);
        // The listener is attached before loadAd so that load results reach AdManager.
        adView.setAdEventListener(new YandexMrecListener(ad, this));
        adView.loadAd(mParams.adRequest);
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return adView;
    }

    @Override
    protected void onDestroy(Context context) {
        // The null check covers onDestroy running before any load or running twice.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
