package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.ActivityViews;
import com.appodeal.ads.AdError2;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.listeners.BannerNetworkListener;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.fetch.TextAdFetcher;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * InnerActive static interstitial: fetches the MRAID markup as text from the entry's url,
 * preloads it in an MRAIDView and shows that view in the SDK's InterstitialActivity. Load,
 * failure, show, clicks and the creative's close go to the static interstitial controller.
 */
public class InnerActiveVideoLoader extends AdLoader<InnerActiveNetwork, InnerActiveNetwork.InnerActiveRequestParams>
        implements TextAdFetcher.TextAdListener<InterstitialRequest> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private InterstitialActivity interstitialActivity;

    public InnerActiveVideoLoader(InnerActiveNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, InnerActiveNetwork.InnerActiveRequestParams params, int count) {
        // Kept until the markup arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new TextAdFetcher<>(activity, this, request, this, params.url, 0).execute();
    }

    @Override
    public void onLoaded(final InterstitialRequest request, String markup) {
        Activity activity = this.activity;
        this.activity = null;
        try {
            setAdContent(markup);
            BannerNetworkListener listener = new BannerNetworkListener(StaticInterstitialManager.getInstance(), request, this, null, 0L, null) {
                @Override
                public void onMraidShown(MRAIDView view) {
                    StaticInterstitialManager.getInstance().onAdShown(request, InnerActiveVideoLoader.this);
                }

                @Override
                public void onMraidClose(MRAIDView view) {
                    // Back closes the activity and reports the close.
                    if (interstitialActivity != null) {
                        interstitialActivity.onBackPressed();
                    }
                }
            };
            mraidView = new MRAIDView.builder(activity, markup, 320, 480)
                    .setBaseUrl(baseUrl)
                    .setListener(listener)
                    .setNativeFeatureListener(listener)
                    .setPreload(true)
                    .build();
            mraidView.load();
        } catch (Exception e) {
            Log.log(e);
            StaticInterstitialManager.getInstance().onLoadFailed(request, this, AdError2.InternalError);
        }
    }

    @Override
    public void onError(InterstitialRequest request, @Nullable AdError2 error) {
        activity = null;
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        StaticInterstitialManager.getInstance().onLoadFailed(request, this, error != null ? error : AdError2.NoFill);
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        if (mraidView != null) {
            activity.startActivity(new Intent(activity, InterstitialActivity.class));
        } else {
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    public void onInterstitialActivity(InterstitialActivity activity, InterstitialRequest request) {
        if (mraidView == null) {
            activity.onBackPressed();
            return;
        }
        interstitialActivity = activity;
        if (mraidView.getParent() != null) {
            ((ViewGroup) mraidView.getParent()).removeView(mraidView);
        }
        activity.layout.addView(mraidView, new RelativeLayout.LayoutParams(-1, -1));
        ActivityViews.hideInterstitialSpinner(activity);
        mraidView.show();
    }

    @Override
    protected void onShow(Context context) {
        activity = null;
        interstitialActivity = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
