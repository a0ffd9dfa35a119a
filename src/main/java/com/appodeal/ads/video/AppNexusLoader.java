package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.ActivityViews;
import com.appodeal.ads.AdError2;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.listeners.BannerNetworkListener;
import com.appodeal.ads.networks.AppNexusNetwork;
import com.appodeal.ads.networks.fetch.JsonAdFetcher;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * AppNexus static interstitial: fetches the ad (JSON) from the entry's url, preloads its content in
 * an MRAIDView of the ad's size and shows that view in the SDK's InterstitialActivity. Load,
 * failure, show, clicks and the creative's close go to the static interstitial controller.
 */
public class AppNexusLoader extends AdLoader<AppNexusNetwork, AppNexusNetwork.AppNexusRequest>
        implements JsonAdFetcher.JsonAdListener<InterstitialRequest> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private InterstitialActivity interstitialActivity;

    public AppNexusLoader(AppNexusNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, AppNexusNetwork.AppNexusRequest params, int count) {
        // Kept until the ad arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new JsonAdFetcher<>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(final InterstitialRequest request, Pair<String, Pair<Integer, Integer>> data) {
        BannerNetworkListener listener = new BannerNetworkListener(StaticInterstitialManager.getInstance(), request, this, null, 0L, null) {
            @Override
            public void onMraidShown(MRAIDView view) {
                StaticInterstitialManager.getInstance().onAdShown(request, AppNexusLoader.this);
            }

            @Override
            public void onMraidClose(MRAIDView view) {
                // Back closes the activity and reports the close.
                if (interstitialActivity != null) {
                    interstitialActivity.onBackPressed();
                }
            }
        };
        mraidView = new MRAIDView.builder(activity, data.first, data.second.first, data.second.second)
                .setBaseUrl(baseUrl)
                .setListener(listener)
                .setNativeFeatureListener(listener)
                .setPreload(true)
                .build();
        activity = null;
        mraidView.load();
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
