/*
 * Loads a Smaato interstitial through the static Interstitial.loadAd with this object as the
 * EventListener. Every result therefore arrives in the callbacks and is reported against the
 * request stored by loadAd. onAdLoaded keeps the ad that show later displays. show sets the shown
 * flag first, so a later onAdError counts as a show failure instead of a load failure. An opened
 * ad counts as the show, and a TTL expiry reports the ad as expired.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.SmaatoNetwork;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

/**
 * Smaato static interstitial: a full-screen ad of the ad space, shown by the SDK itself; events go
 * to the static interstitial controller. A loaded ad's error is a show failure once it is shown.
 */
public class SmaatoLoader extends AdLoader<SmaatoNetwork, SmaatoNetwork.SmaatoParams> implements EventListener {
    @Nullable
    private InterstitialAd interstitialAd;
    /**
     * Set only by loadAd; the callbacks rely on it being set before the SDK calls back.
     */
    private InterstitialRequest request;
    /**
     * Set before showAd, so an error raised during display already counts as a show failure; it is
     * never reset afterwards.
     */
    private boolean shown;

    public SmaatoLoader(SmaatoNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, SmaatoNetwork.SmaatoParams params, int count) {
        this.request = request;
        Interstitial.loadAd(params.adSpaceId, this);
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // Null until onAdLoaded delivers the ad, so a show before that point reports a failure.
        if (interstitialAd != null) {
            shown = true;
            interstitialAd.showAd(activity);
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        StaticInterstitialManager.getInstance().onAdLoaded(request, this);
    }

    @Override
    public void onAdFailedToLoad(@NonNull InterstitialRequestError requestError) {
        request.addError(this, requestError.getInterstitialError().toString());
        StaticInterstitialManager.getInstance().onAdFailed(request, this);
    }

    @Override
    public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError error) {
        request.addError(this, error.toString());
        if (shown) {
            StaticInterstitialManager.getInstance().showFailed(true);
        } else {
            StaticInterstitialManager.getInstance().onAdFailed(request, this);
        }
    }

    @Override
    public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
        StaticInterstitialManager.getInstance().onAdShown(request, this);
    }

    /**
     * Left empty so the show is counted only once, by onAdOpened.
     */
    @Override
    public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
    }

    @Override
    public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
        StaticInterstitialManager.getInstance().onAdClicked(request, this);
    }

    @Override
    public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
        StaticInterstitialManager.getInstance().onAdClosed(request, this);
    }

    @Override
    public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
        // Reported to the controller as expired; the stored ad is not cleared here.
        StaticInterstitialManager.getInstance().onAdExpired(request, this);
    }
}
