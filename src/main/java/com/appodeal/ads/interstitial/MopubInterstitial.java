/*
 * Loads a MoPub interstitial and relays its listener callbacks to the static interstitial
 * controller, with this object acting as the listener. loadAd stores the request in a field that
 * every callback reads, so callbacks report against the most recent load. On load, the impression
 * and click tracking urls from the ad response are attached to the request as stats. An expired ad
 * is reported as expired rather than as failed.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.MoPubNetwork;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.AdResponse;

/**
 * MoPub static interstitial, shown by the SDK itself. Its events go to the static interstitial
 * controller, and the ad's trackers go with the show as stats.
 */
public class MopubInterstitial extends AdLoader<MoPubNetwork, MoPubNetwork.MoPubParams>
        implements MoPubInterstitial.InterstitialAdListener {

    private MoPubInterstitial interstitial;
    /**
     * Set by loadAd and read by every listener callback.
     */
    private InterstitialRequest request;

    public MopubInterstitial(MoPubNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, MoPubNetwork.MoPubParams params, int count) {
        this.request = request;
        interstitial = new MoPubInterstitial(activity, params.key);
        interstitial.setKeywords(params.keywords);
        interstitial.setLocation(params.location);
        // The listener is set before load, so the load result reaches this object.
        interstitial.setInterstitialAdListener(this);
        // With the application context, a loaded ad kept too long is reported expired.
        getNetwork().registerScreenStateReceiver(activity.getApplicationContext(), interstitial);
        interstitial.load();
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // Both cases count as a failed show: no ad has been built yet, or show() returns false.
        if (interstitial == null || !interstitial.show()) {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial ad) {
        AdResponse response = getNetwork().getAdResponse(ad);
        // Stats are attached only when the network can supply the ad response; the loaded event
        // goes out either way.
        if (response != null) {
            getNetwork().addStats(request, getNetwork().buildImpressionStats(getAverageCpm(),
                    response.getImpressionTrackingUrls(), response.getClickTrackingUrl()));
        }
        StaticInterstitialManager.getInstance().onAdLoaded(request, this);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
        // Expiry takes its own path and records no error on the request, so it is not reported
        // through onAdFailed.
        if (errorCode == MoPubErrorCode.EXPIRED) {
            StaticInterstitialManager.getInstance().onAdExpired(request, this);
            return;
        }
        // A null code still reports the failure, just without an error entry on the request.
        if (errorCode != null) {
            request.addError(this, errorCode.toString(), errorCode.getIntCode());
        }
        StaticInterstitialManager.getInstance().onAdFailed(request, this);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial ad) {
        StaticInterstitialManager.getInstance().onAdShown(request, this);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial ad) {
        StaticInterstitialManager.getInstance().onAdClicked(request, this);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial ad) {
        StaticInterstitialManager.getInstance().onAdClosed(request, this);
    }
}
