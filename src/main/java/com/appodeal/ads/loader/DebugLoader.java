/*
 * Builds no network ad. loadAd reports the ad as loaded right away, and show only starts
 * InterstitialActivity. onInterstitialActivity, given that activity, fills its layout with a
 * full-screen text view and then reports the ad shown. Load, show and click all go to the static
 * interstitial controller, each against the request passed into that call.
 */
package com.appodeal.ads.loader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.ActivityViews;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.DebugNetwork;

/**
 * Debug static interstitial: loads at once and shows in the SDK's InterstitialActivity as a plain
 * view naming its network. A tap is a click.
 */
public class DebugLoader extends AdLoader<DebugNetwork, DebugNetwork.DebugLoadResult> {

    public DebugLoader(DebugNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, DebugNetwork.DebugLoadResult params, int count) {
        // There is no network call, so success is reported inside loadAd. The controller sees the
        // ad as ready before loadAd returns.
        StaticInterstitialManager.getInstance().onAdLoaded(request, this);
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // Nothing is drawn here. The ad view is built later in onInterstitialActivity, which
        // receives the started activity.
        activity.startActivity(new Intent(activity, InterstitialActivity.class));
    }

    @Override
    public void onInterstitialActivity(InterstitialActivity activity, final InterstitialRequest request) {
        TextView view = new TextView(activity);
        view.setText(String.format("%s interstitial", getNetworkName()));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported against the request captured when the view was built.
                StaticInterstitialManager.getInstance().onAdClicked(request, DebugLoader.this);
            }
        });
        // -1 is MATCH_PARENT for both sides, so the text covers the whole layout and a tap
        // anywhere on it is a click.
        activity.layout.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        // The spinner is hidden only once the view is attached, and the shown event follows.
        ActivityViews.hideInterstitialSpinner(activity);
        StaticInterstitialManager.getInstance().onAdShown(request, this);
    }
}
