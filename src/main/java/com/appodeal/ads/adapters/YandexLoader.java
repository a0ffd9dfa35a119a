/*
 * Gets a Yandex InterstitialAd from YandexVideo.load, with a listener that reports to the static
 * interstitial manager for this request. The ad is kept for show and onDestroy, and the SDK shows
 * it itself.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.YandexNetwork;
import com.appodeal.ads.video_ad.YandexVideo;
import com.yandex.mobile.ads.InterstitialAd;

/**
 * Yandex static interstitial: an InterstitialAd of the block, shown by the SDK itself; events go
 * to the static interstitial controller.
 */
public class YandexLoader extends AdLoader<YandexNetwork, YandexNetwork.YandexRequest> {
    @Nullable
    private InterstitialAd interstitialAd;

    public YandexLoader(YandexNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, YandexNetwork.YandexRequest params, int count) {
        interstitialAd = YandexVideo.load(activity, params,
                new YandexVideo.Listener<>(StaticInterstitialManager.getInstance(), request, this));
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // Null before any load and after onDestroy, so a show then is reported as failed to the
        // static interstitial manager.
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
            // Cleared after destroy, so a later show reports a failure instead of reaching a
            // destroyed ad.
            interstitialAd = null;
        }
    }
}
