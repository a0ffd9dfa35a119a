/*
 * Passes the MoPub MREC view events of one request to the MREC controller. On load it reads
 * MoPub's AdResponse for the view, stores the body as the adapter's ad content and, when ads are
 * auto-cached, attaches impression stats to the request. It then reports the load. A failure
 * destroys the view first, then reports an expiry or a recorded failure. Expand and collapse are
 * not reported.
 */
package com.appodeal.ads.banner;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.networks.MoPubNetwork;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.AdResponse;

import java.util.List;

/**
 * Forwards the MoPub view events of one MREC request and adapter to the MREC callbacks.
 */
public class MoPubMrecListener implements MoPubView.BannerAdListener {

    private final MrecRequest ad;
    private final AdShower adapter;

    public MoPubMrecListener(MrecRequest ad, AdShower adapter) {
        this.ad = ad;
        this.adapter = adapter;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        try {
            List<String> impressions = null;
            String clickUrl = null;
            // The adapter must belong to a MoPubNetwork. A cast failure here, like any other error
            // in this block, is swallowed by the catch below.
            MoPubNetwork network = (MoPubNetwork) adapter.getNetwork();
            AdResponse response = network.getAdResponse(banner);
            if (response != null) {
                adapter.setAdContent(response.getStringBody());
                impressions = response.getImpressionTrackingUrls();
                clickUrl = response.getClickTrackingUrl();
            }
            // Impression stats are built only when the session caches ads, and go to the server
            // with the show. Impressions and clickUrl stay null if MoPub returned no response.
            if (AdManager.getQueue().isAutoCache()) {
                ad.setExtras(network.buildImpressionStats(adapter.getAverageCpm(), impressions, clickUrl));
            }
        } catch (Throwable ignored) {
        }
        // This is outside the try, so the load is reported even when reading the response or
        // building the stats throws.
        AdManager.getInstance().onAdLoaded(ad, adapter);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // The failed view is destroyed before the controller hears of the failure.
        banner.destroy();
        // An expired ad goes to onAdExpired and records no error.
        if (errorCode == MoPubErrorCode.EXPIRED) {
            AdManager.getInstance().onAdExpired(ad, adapter);
        } else {
            // With a null code no error is recorded, but the failure is still reported.
            if (errorCode != null) {
                ad.addError(adapter, errorCode.toString(), errorCode.getIntCode());
            }
            AdManager.getInstance().onAdFailed(ad, adapter);
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        AdManager.getInstance().onAdClicked(ad, adapter);
    }

    /**
     * Expand and collapse need no report to the MREC controller.
     */
    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }
}
