/*
 * Adapts a Smaato BannerView to a mediated 320x50 banner, with the class itself as the view's
 * event listener. loadAd keeps the request in a field, because the callbacks receive only the
 * view. It then builds the view, turns off its own auto reload and starts the load for the ad
 * space. Load, failure, click and TTL-expiry events go to the shared AdViewManager with that
 * stored request. onDestroy detaches the listener before destroying the view.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.SmaatoNetwork;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

/**
 * Smaato banner (320x50): a BannerView of the ad space, made on each load and handed out by
 * createContainer; events go to the banner controller, which counts the impression itself.
 */
public class SmaatoBanner extends BannerAd<SmaatoNetwork, SmaatoNetwork.SmaatoParams> implements BannerView.EventListener {
    @Nullable
    private BannerView bannerView;
    /**
     * Set by loadAd and read by every forwarding callback, so no callback may run before the first
     * load.
     */
    private BannerRequest request;

    public SmaatoBanner(SmaatoNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, BannerRequest request, SmaatoNetwork.SmaatoParams params, int count) {
        this.request = request;
        height = 50;
        bannerView = new BannerView(activity);
        bannerView.setEventListener(this);
        // Keeps the view from fetching new ads on its own between loads.
        bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
        // As the MREC: the mediation fields only with an extra string.
        if (!TextUtils.isEmpty(params.extra)) {
            bannerView.setMediationNetworkName(params.extra);
            bannerView.setMediationAdapterVersion(Appodeal.getVersion());
            bannerView.setMediationNetworkSDKVersion(Appodeal.getVersion());
        }
        bannerView.loadAd(params.adSpaceId, BannerAdSize.XX_LARGE_320x50);
    }

    @Override
    public ViewGroup createContainer() {
        return bannerView;
    }

    @Override
    protected void onDestroy(Context context) {
        if (bannerView != null) {
            // Removing the listener first stops events that arrive during or after destroy from
            // reaching the manager with this request.
            bannerView.setEventListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onAdLoaded(@NonNull BannerView bannerView) {
        AdViewManager.getInstance().onAdLoaded(request, this);
    }

    @Override
    public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
        // The error's string form is recorded on the request before failure is reported.
        request.addError(this, bannerError.toString());
        AdViewManager.getInstance().onAdFailed(request, this);
    }

    @Override
    public void onAdImpression(@NonNull BannerView bannerView) {
    }

    @Override
    public void onAdClicked(@NonNull BannerView bannerView) {
        AdViewManager.getInstance().onAdClicked(request, this);
    }

    @Override
    public void onAdTTLExpired(@NonNull BannerView bannerView) {
        // When the loaded ad's time to live runs out, it is reported as expired for the same
        // request.
        AdViewManager.getInstance().onAdExpired(request, this);
    }
}
