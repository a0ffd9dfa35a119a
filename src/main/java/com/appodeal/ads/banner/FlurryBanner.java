/*
 * Fetches a Flurry banner for the placement key into a FrameLayout the adapter creates, and
 * reports fetch, click and error to the banner view manager for the request captured at load. The
 * ad is displayed into that container as soon as it is fetched, before the load is reported, so
 * createContainer hands out a container that already holds the ad. onDestroy destroys the Flurry
 * banner and then drops both references.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.FlurryNetwork;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

/**
 * Flurry banner (320x50), displayed into its own container as soon as it is fetched. The banner
 * controller counts the impression itself, so only load, failure and click are reported.
 */
public class FlurryBanner extends BannerAd<FlurryNetwork, FlurryNetwork.FlurryLoadResult> {

    @Nullable
    private FrameLayout container;
    @Nullable
    private FlurryAdBanner adBanner;

    public FlurryBanner(FlurryNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final BannerRequest request, FlurryNetwork.FlurryLoadResult params, int count) {
        // Fixed at 50 whatever the device.
        height = 50;
        container = new FrameLayout(activity);
        // The SDK draws into this container, and it is also what createContainer returns, so both
        // must be the same view.
        adBanner = new FlurryAdBanner(activity, container, params.placementKey);
        adBanner.setTargeting(params.targeting);
        adBanner.setListener(new FlurryAdBannerListener() {
            @Override
            public void onFetched(FlurryAdBanner banner) {
                // displayAd comes before onAdLoaded, so the container is already filled when the
                // manager takes it.
                banner.displayAd();
                AdViewManager.getInstance().onAdLoaded(request, FlurryBanner.this);
            }

            @Override
            public void onClicked(FlurryAdBanner banner) {
                AdViewManager.getInstance().onAdClicked(request, FlurryBanner.this);
            }

            @Override
            public void onError(FlurryAdBanner banner, FlurryAdErrorType errorType, int errorCode) {
                // The error type's text and the int code are recorded on the request before the
                // failure is reported.
                request.addError(FlurryBanner.this, errorType.toString(), errorCode);
                AdViewManager.getInstance().onAdFailed(request, FlurryBanner.this);
            }
        });
        // The listener is set first, so the result of the fetch has somewhere to go.
        adBanner.fetchAd();
    }

    @Override
    public ViewGroup createContainer() {
        return container;
    }

    @Override
    protected void onDestroy(Context context) {
        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
        // Dropped after the banner is destroyed; createContainer returns null from then on.
        container = null;
    }
}
