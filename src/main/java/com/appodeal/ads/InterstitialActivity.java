/*
 * Shows the static interstitial that StaticInterstitialManager's queue marks as showing. It builds
 * the layout, then asks the request for the AdLoader of its placement. If there is no request or
 * no loader, the activity finishes at once. Otherwise it shows the spinner and hands itself and
 * the request to the loader.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Full-screen activity in which a static interstitial whose network has no activity of its own is
 * shown. Back closes it.
 */
public class InterstitialActivity extends Activity {
    public RelativeLayout layout;
    public ProgressBar spinner;
    private InterstitialRequest request;
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist first, because the spinner and the loader draw into it.
        ActivityViews.setupInterstitialLayout(this);
        request = StaticInterstitialManager.getQueue().getShowingRequest();
        adLoader = request != null ? (AdLoader) request.getAdObject(request.getPlacement()) : null;
        if (adLoader == null) {
            ActivityViews.finishInterstitial(this, request, null);
            return;
        }
        ActivityViews.showInterstitialSpinner(this);
        adLoader.onInterstitialActivity(this, request);
    }

    @Override
    public void onBackPressed() {
        ActivityViews.finishInterstitial(this, request, adLoader);
    }
}
