package com.appodeal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appodeal.ads.listeners.MraidViewListener;
import com.appodeal.ads.utils.TrackingConfig;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * One MREC (300x250) of one network. A loaded MREC hands out its view, which AdManager puts into
 * the app's MrecView; events go to AdManager.getInstance().
 */
public abstract class AdShower<NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams>
        extends AdObject<MrecRequest, NetworkType, NetworkRequestParams> {

    public AdShower(NetworkType network) {
        super(network);
    }

    /**
     * The view to show; null until the MREC has loaded.
     */
    @Nullable
    public abstract ViewGroup getView();

    /**
     * Width in pixels: 300 dp.
     */
    public int getWidth() {
        return Math.round(300 * AdUtils.getScreenDensity(Appodeal.context));
    }

    /**
     * Height in pixels: 250 dp.
     */
    public int getHeight() {
        return Math.round(250 * AdUtils.getScreenDensity(Appodeal.context));
    }

    /**
     * The creative came with the waterfall entry, so it needs no fetch.
     */
    public boolean isPrecached() {
        return !TextUtils.isEmpty(getAdContent());
    }

    @Override
    public int getTimeout(boolean precache) {
        // A positive configured timeout wins; otherwise 10 s, or 5 s for a precache ad.
        int timeout = super.getTimeout(precache);
        return timeout > 0 ? timeout : precache ? 5000 : 10000;
    }

    /**
     * An MRAID view of the ad content (getAdContent) that reports to the MREC controller.
     */
    public MRAIDView createMraidView(Activity activity, MrecRequest request, @Nullable String placement, long startTime,
                                     int width, int height, boolean preload, @Nullable String baseUrl) {
        MraidViewListener listener = new MraidViewListener(AdManager.getInstance(), request, this, placement, startTime, null);
        return new MRAIDView.builder(activity, getAdContent(), width, height)
                .setBaseUrl(baseUrl)
                .setListener(listener)
                .setNativeFeatureListener(listener)
                .setPreload(preload)
                .build();
    }

    /**
     * An MRAID view of the markup; a click also fires the click tracking url.
     */
    public MRAIDView createMraidXView(Activity activity, MrecRequest request, int width, int height, boolean preload,
                                      @Nullable final String clickUrl, String markup) {
        MraidViewListener listener = new MraidViewListener(AdManager.getInstance(), request, this, null, 0L, null) {
            @Override
            public void onMraidOpenUrl(MRAIDView view, String url) {
                if (!TextUtils.isEmpty(clickUrl)) {
                    AdUtils.trackUrl(clickUrl, TrackingConfig.DEFAULT);
                }
                super.onMraidOpenUrl(view, url);
            }
        };
        return new MRAIDView.builder(activity, markup, width, height)
                .setListener(listener)
                .setNativeFeatureListener(listener)
                .setPreload(preload)
                .build();
    }
}
