/*
 * Serves a banner that needs no network. loadAd builds a grey view showing the network's name and
 * reports it loaded at once, and createContainer hands that view out. A tap on the view reports a
 * click for the same request; onDestroy only drops the reference.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.DebugNetwork;

/**
 * Banner of the debug network: it loads at once, a plain view with the network's name, and a tap
 * on it is a click.
 */
public class DebugBanner extends BannerAd<DebugNetwork, DebugNetwork.DebugLoadResult> {

    @Nullable
    private FrameLayout view;

    public DebugBanner(DebugNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final BannerRequest request, DebugNetwork.DebugLoadResult params, int requestCode) {
        // Set before onAdLoaded is reported, so the controller reads the height of this load: 90
        // on a tablet, 50 otherwise.
        height = AdViewManager.isTablet() ? 90 : 50;
        view = createDebugView(activity, getNetworkName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to the request captured at load, which is why the parameter is
                // final.
                AdViewManager.getInstance().onAdClicked(request, DebugBanner.this);
            }
        });
        // Reported inside loadAd itself, since nothing has to be fetched.
        AdViewManager.getInstance().onAdLoaded(request, this);
    }

    @Override
    public ViewGroup createContainer() {
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        // Only the reference is dropped, so createContainer returns null from then on.
        view = null;
    }

    /**
     * A grey box with the text in its middle.
     */
    public static FrameLayout createDebugView(Context context, String text, View.OnClickListener clickListener) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.LTGRAY);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        layout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The listener is set on the whole layout, so a tap anywhere in the grey box counts as a
        // click.
        layout.setOnClickListener(clickListener);
        return layout;
    }
}
