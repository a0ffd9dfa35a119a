package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.ActivityViews;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.listeners.MraidViewListener;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * Base of the static interstitials that preload an MRAID creative in an MRAIDView and show that
 * view in the SDK's InterstitialActivity. A subclass fetches its ad and hands the markup to
 * loadMraid. Load, failure, show, clicks and the creative's close go to the static interstitial
 * controller.
 */
public abstract class MraidInterstitialLoader<NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams>
        extends AdLoader<NetworkType, NetworkRequestParams> {
    /**
     * Kept from the load until the ad arrives, to build the view with.
     */
    @Nullable
    protected Activity activity;
    @Nullable
    protected String baseUrl;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private InterstitialActivity interstitialActivity;

    public MraidInterstitialLoader(NetworkType network) {
        super(network);
    }

    /**
     * Builds the view of the markup at that size and preloads it.
     */
    protected void loadMraid(final InterstitialRequest request, String markup, int width, int height) {
        Activity activity = this.activity;
        this.activity = null;
        MraidViewListener listener = new MraidViewListener(StaticInterstitialManager.getInstance(), request, this, null, 0L, null) {
            @Override
            public void onMraidShown(MRAIDView view) {
                StaticInterstitialManager.getInstance().onAdShown(request, MraidInterstitialLoader.this);
            }

            @Override
            public void onMraidClose(MRAIDView view) {
                // Back closes the activity and reports the close.
                if (interstitialActivity != null) {
                    interstitialActivity.onBackPressed();
                }
            }
        };
        mraidView = new MRAIDView.builder(activity, markup, width, height)
                .setBaseUrl(baseUrl)
                .setListener(listener)
                .setNativeFeatureListener(listener)
                .setPreload(true)
                .build();
        mraidView.load();
    }

    public void onError(InterstitialRequest request, @Nullable LoadingError error) {
        activity = null;
        if (error != null) {
            request.addError(this, error.toString(), error.getCode());
        }
        StaticInterstitialManager.getInstance().onLoadFailed(request, this, error != null ? error : LoadingError.NoFill);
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
    protected void onDestroy(Context context) {
        activity = null;
        interstitialActivity = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
