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
import com.appodeal.ads.networks.PubnativeNetwork;
import com.appodeal.ads.networks.fetch.UrlAdFetcher;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * Pubnative static interstitial: fetches the ad response from the entry's url, preloads the first
 * ad's markup in an MRAIDView and shows that view in the SDK's InterstitialActivity. Load,
 * failure, show, clicks and the creative's close go to the static interstitial controller; the
 * response's impression and click beacons are sent when the controller counts a show or a click.
 */
public class PubnativeVideo extends AdLoader<PubnativeNetwork, PubnativeNetwork.PubnativeRequestParams>
        implements UrlAdFetcher.UrlAdListener<InterstitialRequest> {
    @Nullable
    private Activity activity;
    @Nullable
    private String baseUrl;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private PubnativeNetwork.PubnativeAdResponse response;
    @Nullable
    private InterstitialActivity interstitialActivity;

    public PubnativeVideo(PubnativeNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, PubnativeNetwork.PubnativeRequestParams params, int count) {
        // Kept until the response arrives, to build the view with.
        this.activity = activity;
        baseUrl = params.baseUrl;
        new UrlAdFetcher<InterstitialRequest, PubnativeVideo>(this, request, params.url).execute();
    }

    @Override
    public void onLoaded(final InterstitialRequest request, String data) {
        Activity activity = this.activity;
        this.activity = null;
        try {
            if (getNetwork().isInvalidResponse(data)) {
                StaticInterstitialManager.getInstance().onAdFailed(request, this);
                return;
            }
            response = new PubnativeNetwork.PubnativeAdResponse(data, 320, 480);
            setAdContent(response.getMarkup());
            BannerNetworkListener listener = new BannerNetworkListener(StaticInterstitialManager.getInstance(), request, this, null, 0L, null) {
                @Override
                public void onMraidShown(MRAIDView view) {
                    StaticInterstitialManager.getInstance().onAdShown(request, PubnativeVideo.this);
                }

                @Override
                public void onMraidClose(MRAIDView view) {
                    // Back closes the activity and reports the close.
                    if (interstitialActivity != null) {
                        interstitialActivity.onBackPressed();
                    }
                }
            };
            mraidView = new MRAIDView.builder(activity, getAdContent(), 320, 480)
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
    public void onAdShown(int statsId) {
        super.onAdShown(statsId);
        if (response != null) {
            response.track(false);
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (response != null) {
            response.track(true);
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
