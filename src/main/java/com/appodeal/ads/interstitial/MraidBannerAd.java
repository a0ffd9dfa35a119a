package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * Base of the banners that render an MRAID creative in an MRAIDView. A subclass fetches its ad and
 * hands the markup to loadMraid. Load, failure and clicks go to the banner controller.
 */
public abstract class MraidBannerAd<NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams>
        extends BannerAd<NetworkType, NetworkRequestParams> {
    /**
     * Kept from the load until the ad arrives, to build the view with.
     */
    @Nullable
    protected Activity activity;
    @Nullable
    protected String baseUrl;
    @Nullable
    private MRAIDView mraidView;

    public MraidBannerAd(NetworkType network) {
        super(network);
    }

    /**
     * Takes the markup as the ad's content and renders it in a view of that width and the banner's
     * height.
     */
    protected void loadMraid(BannerRequest request, String markup, int width) {
        Activity activity = this.activity;
        this.activity = null;
        setAdContent(markup);
        mraidView = createMraidView(activity, request, null, 0L, width, height, false, baseUrl);
        mraidView.load();
    }

    public void onError(BannerRequest request, @Nullable LoadingError error) {
        activity = null;
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        AdViewManager.getInstance().onLoadFailed(request, this, error != null ? error : LoadingError.NoFill);
    }

    @Override
    public ViewGroup createContainer() {
        if (mraidView != null) {
            mraidView.show();
        }
        return mraidView;
    }

    @Override
    protected void onDestroy(Context context) {
        activity = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
