/*
 * Maps the Tapjoy request lifecycle onto controller calls for one request. A request can succeed
 * without content, which counts as a load failure, while a usable ad is reported only by
 * onContentReady. Shown, dismissed, clicked and completed events forward directly, each with the
 * request and ad pair given at construction. Request errors are added to the request before
 * onAdFailed.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;

/**
 * Bridges Tapjoy placement and video callbacks for one request to the ad's controller.
 * Purchase, reward, video start and video error callbacks are ignored.
 */
class TapjoyPlacementListener implements TJPlacementListener, TJPlacementVideoListener {
    private final VideoAd request;
    private final NetworkVideoAd ad;
    private final AdController<NetworkVideoAd, VideoAd, Object> controller;

    TapjoyPlacementListener(VideoAd request, NetworkVideoAd ad, AdController<NetworkVideoAd, VideoAd, Object> controller) {
        this.request = request;
        this.ad = ad;
        this.controller = controller;
    }

    // TJPlacementListener

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        // A successful request with content reports nothing here, because onContentReady reports
        // the load; without content the request fails with a fixed message.
        if (!tjPlacement.isContentAvailable()) {
            request.addError(ad, "tjPlacement.isContentAvailable() = false");
            controller.onAdFailed(request, ad);
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        if (tjError != null) {
            // Message and code are recorded together; a null error still leads to onAdFailed.
            request.addError(ad, tjError.message, tjError.code);
        }
        controller.onAdFailed(request, ad);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        controller.onAdLoaded(request, ad);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        controller.onAdShown(request, ad);
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        controller.onAdClosed(request, ad);
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        controller.onAdClicked(request, ad);
    }

    // TJPlacementVideoListener

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {

    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String s) {

    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        // Video completion is the finished event; dismissal is reported separately by
        // onContentDismiss.
        controller.onAdFinished(request, ad);
    }
}
