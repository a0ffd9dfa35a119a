/*
 * Receives zone events through BaseUnityAdsListener and forwards them to the controller with the
 * request and adapter given at construction. Start and finish run the base handling first. Finish
 * and click are ignored unless a start has been seen. Load failures carry the LoadingError's text
 * and code into the request.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.unityads.BaseUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Turns Unity Ads events for one zone into calls of the ad's controller. The two flags make the load
 * and shown reports one-shot.
 */
class UnityAdsListener extends BaseUnityAdsListener {
    private final VideoAd request;
    private final NetworkVideoAd ad;
    private final AdController<NetworkVideoAd, VideoAd, Object> controller;
    private boolean isPrecache;
    private boolean isImpression;

    UnityAdsListener(String zoneId, VideoAd request, NetworkVideoAd ad, AdController<NetworkVideoAd, VideoAd, Object> controller) {
        super(zoneId);
        this.request = request;
        this.ad = ad;
        this.controller = controller;
    }

    @Override
    public void onPlacementReady() {
        // A repeated ready event is dropped, so the controller sees at most one load from each
        // listener.
        if (!isPrecache) {
            isPrecache = true;
            controller.onAdLoaded(request, ad);
        }
    }

    @Override
    public void onFailed(LoadingError adError) {
        if (adError != null) {
            request.addError(ad, adError.toString(), adError.getCode());
        }
        controller.onAdFailed(request, ad);
    }

    @Override
    public void onShowFailed() {
        // A show failure is reported only after the ad loaded; before that it is silent.
        if (isPrecache) {
            controller.showFailed(true);
        }
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
        // Base handling runs before the one-shot shown report.
        super.onUnityAdsStart(zoneId);

        if (!isImpression) {
            isImpression = true;
            controller.onAdShown(request, ad);
        }
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
        super.onUnityAdsFinish(zoneId, result);

        if (!isImpression) {
            return;
        }

        // Only a COMPLETED finish counts as finished, and any other result still closes; for
        // example SKIPPED gives onAdClosed alone.
        if (result == UnityAds.FinishState.COMPLETED) {
            controller.onAdFinished(request, ad);
        }
        controller.onAdClosed(request, ad);
    }

    @Override
    public void onUnityAdsClick(String zoneId) {
        // Clicks before a start are ignored.
        if (!isImpression) {
            return;
        }
        controller.onAdClicked(request, ad);
    }

}
