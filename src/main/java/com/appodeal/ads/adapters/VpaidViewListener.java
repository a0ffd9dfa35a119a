package com.appodeal.ads.adapters;

import android.support.annotation.Nullable;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.VideoAd;

/**
 * Reports what the creative in a VPAIDView tells to the controller of its VpaidAdapter.
 */
public class VpaidViewListener {
    private final VideoAd request;
    private final VpaidAdapter adapter;

    VpaidViewListener(VideoAd request, VpaidAdapter adapter) {
        this.request = request;
        this.adapter = adapter;
    }

    public void onLoaded() {
        adapter.getController().onAdLoaded(request, adapter);
    }

    public void onFailed() {
        adapter.getController().onAdFailed(request, adapter);
    }

    /**
     * @param url the click-through page, opened when given
     */
    public void onClicked(@Nullable String url) {
        adapter.getController().onAdClicked(request, adapter);
        AdUtils.openUrl(Appodeal.context, url, null);
    }

    public void onCompleted() {
        adapter.getController().onAdFinished(request, adapter);
    }

    public void onClosed() {
        adapter.getController().onAdClosed(request, adapter);
    }
}
