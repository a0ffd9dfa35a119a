/*
 * Creates a MeldeZo BannerView and asks it to load from the params' url and ad units with the app
 * key. Load, failure and click are reported to the banner view manager for the request captured at
 * load. The height is only known once the view is loaded, so it is set in the load callback before
 * the load is reported. onDestroy destroys and clears the view.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

/**
 * MeldeZo banner: the SDK's BannerView, filled by the adapter that wins the bid round over the
 * network's ad units.
 */
public class MeldeZoBanner extends BannerAd<MeldeZoNetwork, MeldeZoNetwork.MeldeZoLoadResult> {

    @Nullable
    private BannerView bannerView;

    public MeldeZoBanner(MeldeZoNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final BannerRequest request, MeldeZoNetwork.MeldeZoLoadResult params, int count) {
        bannerView = new BannerView(activity);
        // The app key is read from the settings holder at load time; it is not carried in the
        // params.
        bannerView.loadAd(activity, params.url, params.adUnits, AppodealSettingsHolder.getInstance().getAppKey(), new BannerListener() {
            @Override
            public void onBannerLoaded(BannerView view) {
                // The adapter sized the view for its ad; its height in dp is the banner's height.
                height = Math.round(view.getMinimumHeight() / AdUtils.getScreenDensity(view.getContext()));
                // For example, a minimum height of 150 px at density 3.0 gives 50. The height is
                // set before onAdLoaded, so the manager reads the loaded value.
                AdViewManager.getInstance().onAdLoaded(request, MeldeZoBanner.this);
            }

            @Override
            public void onBannerFailedToLoad(AdError adError) {
                // Only NoFill maps to a no-fill error, and every other SDK error is reported as
                // internal; no error text or code is recorded on the request.
                AdViewManager.getInstance().onLoadFailed(request, MeldeZoBanner.this,
                        adError == AdError.NoFill ? LoadingError.NoFill : LoadingError.InternalError);
            }

            @Override
            public void onBannerClicked() {
                AdViewManager.getInstance().onAdClicked(request, MeldeZoBanner.this);
            }
        });
    }

    @Override
    public ViewGroup createContainer() {
        return bannerView;
    }

    @Override
    protected void onDestroy(Context context) {
        // Null before any load or after an earlier destroy; after this, createContainer returns
        // null.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
