package com.appodeal.ads.banner;

import android.support.annotation.NonNull;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

/**
 * Forwards Smaato BannerView events for one MREC request to AdManager together with the adapter.
 * Loaded, clicked and TTL expiry map to loaded, clicked and expired. A load failure stores the
 * error text on the request when one is given and then reports the failure. Impressions are not
 * forwarded.
 */
class SmaatoMrecListener implements BannerView.EventListener {

    private final MrecRequest ad;
    private final AdShower adapter;

    SmaatoMrecListener(MrecRequest request, AdShower adapter) {
        this.ad = request;
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(@NonNull BannerView bannerView) {
        AdManager.getInstance().onAdLoaded(ad, adapter);
    }

    @Override
    public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
        // The error text is added only if an error object is given; the failure is reported either
        // way.
        if (bannerError != null) {
            ad.addError(adapter, bannerError.toString());
        }
        AdManager.getInstance().onAdFailed(ad, adapter);
    }

    @Override
    public void onAdImpression(@NonNull BannerView bannerView) {

    }

    @Override
    public void onAdClicked(@NonNull BannerView bannerView) {
        AdManager.getInstance().onAdClicked(ad, adapter);
    }

    @Override
    public void onAdTTLExpired(@NonNull BannerView bannerView) {
        AdManager.getInstance().onAdExpired(ad, adapter);
    }
}
