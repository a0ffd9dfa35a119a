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
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.listeners.BannerNetworkListener;
import com.appodeal.ads.networks.OpenXNetwork;
import com.appodeal.ads.networks.fetch.CookieAdFetcher;
import com.appodeal.ads.networks.fetch.HtmlAdResponse;
import com.appodeal.ads.utils.TrackingConfig;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * OpenX static interstitial: fetches the ad (JSON, with the network's cookie) from the entry's url,
 * preloads its html in an MRAIDView and shows that view in the SDK's InterstitialActivity. Load,
 * failure, show, clicks and the creative's close go to the static interstitial controller; the
 * creative's impression and click urls are called when the controller counts a show or a click.
 */
public class OpenXVideo extends AdLoader<OpenXNetwork, OpenXNetwork.OpenXRequestParams>
        implements CookieAdFetcher.CookieAdListener<InterstitialRequest> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private HtmlAdResponse response;
    @Nullable
    private InterstitialActivity interstitialActivity;

    public OpenXVideo(OpenXNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, OpenXNetwork.OpenXRequestParams params, int count) {
        // Kept until the ad arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new CookieAdFetcher<>(this, request, params.url, getNetwork().cookie, true).execute();
    }

    @Override
    public void onLoaded(final InterstitialRequest request, HtmlAdResponse data) {
        if (data.cookie != null) {
            getNetwork().cookie = data.cookie;
        }
        response = data;
        BannerNetworkListener listener = new BannerNetworkListener(StaticInterstitialManager.getInstance(), request, this, null, 0L, null) {
            @Override
            public void onMraidShown(MRAIDView view) {
                StaticInterstitialManager.getInstance().onAdShown(request, OpenXVideo.this);
            }

            @Override
            public void onMraidClose(MRAIDView view) {
                // Back closes the activity and reports the close.
                if (interstitialActivity != null) {
                    interstitialActivity.onBackPressed();
                }
            }
        };
        mraidView = new MRAIDView.builder(activity, data.html, data.width, data.height)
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
    public void onAdShown(int statsId) {
        super.onAdShown(statsId);
        if (response != null) {
            AdUtils.trackUrl(response.impressionUrl, TrackingConfig.DEFAULT);
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (response != null) {
            AdUtils.trackUrl(response.clickUrl, TrackingConfig.DEFAULT);
        }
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
