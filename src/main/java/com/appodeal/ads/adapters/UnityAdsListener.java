package com.appodeal.ads.adapters;

import com.appodeal.ads.AdError;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.unityads.BaseUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Turns Unity Ads events for one zone into interstitial manager calls. The two flags make the load
 * and shown reports one-shot.
 */
class UnityAdsListener extends BaseUnityAdsListener {
    private final VideoAd request;
    private final NetworkVideoAd ad;
    private boolean isPrecache;
    private boolean isImpression;

    UnityAdsListener(String zoneId, VideoAd request, NetworkVideoAd ad) {
        super(zoneId);
        this.request = request;
        this.ad = ad;
    }

    @Override
    public void onPlacementReady() {
        // Ready may fire more than once. Only the first one reports a load.
        if (!isPrecache) {
            isPrecache = true;
            InterstitialManager.getInstance().onAdLoaded(request, ad);
        }
    }

    @Override
    public void onFailed(AdError adError) {
        if (adError != null) {
            request.addError(ad, adError.toString(), adError.getCode());
        }
        InterstitialManager.getInstance().onAdFailed(request, ad);
    }

    @Override
    public void onShowFailed() {
        // A show failure is reported only after a load has been reported.
        if (isPrecache) {
            InterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
        // The base listener sees every start. Only the first start is reported as shown.
        super.onUnityAdsStart(zoneId);

        if (!isImpression) {
            isImpression = true;
            InterstitialManager.getInstance().onAdShown(request, ad);
        }
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
        super.onUnityAdsFinish(zoneId, result);

        // Finish and click events that arrive before a reported start are dropped, so close and
        // click never come before shown.
        if (!isImpression) {
            return;
        }

        // Only COMPLETED counts as finished. Every other finish state still reports a close.
        if (result == UnityAds.FinishState.COMPLETED) {
            InterstitialManager.getInstance().onAdFinished(request, ad);
        }
        InterstitialManager.getInstance().onAdClosed(request, ad);
    }

    @Override
    public void onUnityAdsClick(String zoneId) {
        if (!isImpression) {
            return;
        }
        InterstitialManager.getInstance().onAdClicked(request, ad);
    }

}
