/*
 * Turns the network's callbacks for one ad object into calls on the controller of its ad type.
 * Each event passes the request and ad object fixed at construction. A single instance implements
 * both the full-screen interfaces (load, display, video) and the banner interface, so one class
 * serves both kinds of ads.
 */
package com.appodeal.ads.adapters;

import android.view.View;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.adListeners.VideoListener;

/**
 * Reports the StartApp events of one ad object and its request to the controller of its ad type:
 * the load, display and video events of a full-screen ad, and the events of a banner view.
 */
public class StartAppAdListener<AdObjectType extends AdObject, RequestType extends AdRequest<AdObjectType>>
        implements AdEventListener, AdDisplayListener, VideoListener, BannerListener {

    /**
     * Request, ad object and controller are final, so every event of this listener reports the
     * same pair to the same controller.
     */
    private final AdController<AdObjectType, RequestType, ?> controller;
    private final RequestType request;
    private final AdObjectType adObject;

    public StartAppAdListener(AdController<AdObjectType, RequestType, ?> controller, RequestType request, AdObjectType adObject) {
        this.controller = controller;
        this.request = request;
        this.adObject = adObject;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        controller.onAdLoaded(request, adObject);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        // The error message is recorded on the request before the failure is reported, so it is
        // there when the controller handles the failure.
        request.addError(adObject, ad.getErrorMessage());
        controller.onAdFailed(request, adObject);
    }

    @Override
    public void adDisplayed(Ad ad) {
        controller.onAdShown(request, adObject);
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        // A display failure carries no request or ad object; the controller is only told a show
        // failed.
        controller.showFailed(true);
    }

    @Override
    public void adClicked(Ad ad) {
        controller.onAdClicked(request, adObject);
    }

    @Override
    public void adHidden(Ad ad) {
        controller.onAdClosed(request, adObject);
    }

    @Override
    public void onVideoCompleted() {
        // A completed video is reported as the ad finishing.
        controller.onAdFinished(request, adObject);
    }

    @Override
    public void onReceiveAd(View banner) {
        // The banner overload differs from the full-screen one only in its parameter type; both
        // report a load.
        controller.onAdLoaded(request, adObject);
    }

    @Override
    public void onFailedToReceiveAd(View banner) {
        // Unlike the full-screen failure, a banner failure records no error message on the
        // request.
        controller.onAdFailed(request, adObject);
    }

    @Override
    public void onClick(View banner) {
        controller.onAdClicked(request, adObject);
    }
}
