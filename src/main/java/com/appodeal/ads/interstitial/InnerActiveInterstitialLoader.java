package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.AdError2;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.fetch.TextAdFetcher;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * InnerActive 320x50 banner: fetches the MRAID markup as text from the entry's url and renders
 * it in an MRAIDView, whose load, failure and clicks go to the banner controller.
 */
public class InnerActiveInterstitialLoader extends BannerAd<InnerActiveNetwork, InnerActiveNetwork.InnerActiveRequestParams>
        implements TextAdFetcher.TextAdListener<AdRequest2> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;

    public InnerActiveInterstitialLoader(InnerActiveNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, AdRequest2 request, InnerActiveNetwork.InnerActiveRequestParams params, int count) {
        height = 50;
        // Kept until the markup arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new TextAdFetcher<>(activity, this, request, this, params.url, 0).execute();
    }

    @Override
    public void onLoaded(AdRequest2 request, String markup) {
        Activity activity = this.activity;
        this.activity = null;
        try {
            setAdContent(markup);
            mraidView = createMraidView(activity, request, null, 0L, 320, height, false, baseUrl);
            mraidView.load();
        } catch (Exception e) {
            Log.log(e);
            AdViewManager.getListener().onLoadFailed(request, this, AdError2.InternalError);
        }
    }

    @Override
    public void onError(AdRequest2 request, @Nullable AdError2 error) {
        activity = null;
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        AdViewManager.getListener().onLoadFailed(request, this, error != null ? error : AdError2.NoFill);
    }

    @Override
    public ViewGroup createContainer() {
        if (mraidView != null) {
            mraidView.show();
        }
        return mraidView;
    }

    @Override
    protected void onShow(Context context) {
        activity = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
