package com.appodeal.ads.listeners;

import android.support.annotation.Nullable;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdTypeConverter;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.callback.FrequencyCap;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * Reports the events of an ad's MRAID view to its controller: loaded, failed, and a click when
 * the creative opens a url, which is then opened. The frequency cap, when given, counts shows
 * and clicks.
 */
@SuppressWarnings("unchecked")
public class MraidViewListener implements MRAIDView.Listener, MRAIDView.NativeFeatureListener {

    private final AdController controller;
    private final AdRequest request;
    private final AdObject adObject;
    @Nullable
    private final String placement;
    private final long loadingStartTimestamp;
    @Nullable
    private final FrequencyCap frequencyCap;

    public MraidViewListener(BannerRequest request, BannerAd bannerAd, @Nullable String placement, long loadingStartTimestamp, @Nullable FrequencyCap frequencyCap) {
        this(AdViewManager.getInstance(), request, bannerAd, placement, loadingStartTimestamp, frequencyCap);
    }

    /**
     * @param loadingStartTimestamp when the load started, for the log; 0 when unknown
     */
    public MraidViewListener(AdController controller, AdRequest request, AdObject adObject, @Nullable String placement,
                                 long loadingStartTimestamp, @Nullable FrequencyCap frequencyCap) {
        this.controller = controller;
        this.request = request;
        this.adObject = adObject;
        this.placement = placement;
        this.loadingStartTimestamp = loadingStartTimestamp;
        this.frequencyCap = frequencyCap;
    }

    @Override
    public void onMraidLoaded(MRAIDView view) {
        if (loadingStartTimestamp > 0) {
            Log.log(AdTypeConverter.convert(request.getAdType()), "Mraid Loaded", String.format("placement: '%s', in %s ms",
                    placement, System.currentTimeMillis() - loadingStartTimestamp), Log.LogLevel.verbose);
        }
        controller.onAdLoaded(request, adObject);
    }

    @Override
    public void onMraidFailed(MRAIDView view) {
        controller.onAdFailed(request, adObject);
    }

    @Override
    public void onMraidShown(MRAIDView view) {
        if (frequencyCap != null) {
            frequencyCap.onShown(view.getContext());
        }
    }

    @Override
    public void onMraidClose(MRAIDView view) {
        // A banner stays in its place; the creative's close only ends its expanded state.
    }

    @Override
    public void onMraidOpenUrl(MRAIDView view, String url) {
        controller.onAdClicked(request, adObject);
        if (frequencyCap != null) {
            frequencyCap.onClick(view.getContext());
        }
        AdUtils.openUrl(view.getContext(), url, null);
    }
}
