/*
 * Builds a Unity Ads banner view for the zone in the params and keeps it as this adapter's
 * container. loadAd creates the view, attaches a listener that forwards load, click and failure to
 * AdViewManager with the request and this adapter, then starts the load; createContainer returns
 * that view and onDestroy destroys it.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.UnityAdsNetwork;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Unity Ads banner (320x50) of the entry's zone. The banner controller counts the impression
 * itself, so only load, failure and click are reported.
 */
public class UnityAdsBanner extends BannerAd<UnityAdsNetwork, UnityAdsNetwork.UnityAdsParams> {

    @Nullable
    private BannerView bannerView;

    public UnityAdsBanner(UnityAdsNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final BannerRequest request, UnityAdsNetwork.UnityAdsParams params, int count) {
        // This height matches the 50 passed to UnityBannerSize on the next line, so the two must
        // change together.
        height = 50;
        bannerView = new BannerView(activity, params.zoneId, new UnityBannerSize(320, 50));
        // The listener is set before load so the load result reaches AdViewManager.
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView view) {
                AdViewManager.getInstance().onAdLoaded(request, UnityAdsBanner.this);
            }

            @Override
            public void onBannerClick(BannerView view) {
                AdViewManager.getInstance().onAdClicked(request, UnityAdsBanner.this);
            }

            @Override
            public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
                // The error message is recorded on the request before the failure is reported.
                request.addError(UnityAdsBanner.this, errorInfo.errorMessage);
                AdViewManager.getInstance().onAdFailed(request, UnityAdsBanner.this);
            }
        });
        bannerView.load();
    }

    @Override
    public ViewGroup createContainer() {
        // Null before the first load and after onDestroy.
        return bannerView;
    }

    @Override
    protected void onDestroy(Context context) {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
