/*
 * Relays interstitial SDK events for one VideoAd request to the InterstitialManager singleton,
 * tagging each report with the SmaatoVideo adapter passed in. A successful load stores the SDK's
 * InterstitialAd on the adapter before the load is reported, so the adapter holds the ad it will
 * later show. Error text is added to the request before the matching failure is reported.
 * onAdError reads the adapter's shown flag to tell a show failure from a load failure.
 */
package com.appodeal.ads.adapters;

import android.support.annotation.NonNull;

import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.VideoAd;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public class SmaatoInterstitialListener implements EventListener {
    private final VideoAd request;
    private final SmaatoVideo ad;

    SmaatoInterstitialListener(VideoAd request, SmaatoVideo adapter) {
        this.request = request;
        ad = adapter;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Assigned before the load is reported, so the adapter already holds the ad by the time
        // the manager is told.
        ad.interstitial = interstitialAd;
        InterstitialManager.getInstance().onAdLoaded(request, ad);
    }

    @Override
    public void onAdFailedToLoad(@NonNull InterstitialRequestError requestError) {
        if (requestError != null && requestError.getInterstitialError() != null) {
            // The error text is recorded only when present; the failure is reported either way.
            request.addError(ad, requestError.getInterstitialError().toString());
        }
        InterstitialManager.getInstance().onAdFailed(request, ad);
    }

    /**
     * Called when a loaded ad fails; after it was shown this is a show failure, otherwise a load failure.
     */
    @Override
    public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
        if (interstitialError != null) {
            request.addError(ad, interstitialError.toString());
        }
        // The shown flag lives on the adapter, so this listener's reading depends on the adapter
        // having set it when it displayed the ad.
        if (ad.shown) {
            InterstitialManager.getInstance().showFailed(true);
        } else {
            InterstitialManager.getInstance().onAdFailed(request, ad);
        }
    }

    /**
     * Impressions are not forwarded; the shown event comes from onAdOpened instead.
     */
    @Override
    public void onAdImpression(@NonNull InterstitialAd interstitialAd) {

    }

    @Override
    public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
        InterstitialManager.getInstance().onAdShown(request, ad);
    }

    @Override
    public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
        InterstitialManager.getInstance().onAdClosed(request, ad);
    }

    @Override
    public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
        InterstitialManager.getInstance().onAdClicked(request, ad);
    }

    @Override
    public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
        // TTL expiry reports the loaded ad as expired rather than failed.
        InterstitialManager.getInstance().onAdExpired(request, ad);
    }
}
