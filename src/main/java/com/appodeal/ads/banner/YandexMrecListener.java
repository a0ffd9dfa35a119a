package com.appodeal.ads.banner;

import android.support.annotation.NonNull;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;

/**
 * Maps Yandex AdView events for one MREC request onto AdManager calls. Loaded is reported as
 * loaded. A failure records the description and code when an error is given and then reports the
 * failure. Leaving the application counts as the click, and opened and closed are not forwarded.
 */
class YandexMrecListener implements AdEventListener {
    private final MrecRequest ad;
    private final AdShower adapter;

    YandexMrecListener(MrecRequest ad, AdShower adapter) {
        this.ad = ad;
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded() {
        AdManager.getInstance().onAdLoaded(ad, adapter);
    }

    @Override
    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
        if (adRequestError != null) {
            ad.addError(adapter, adRequestError.getDescription(), adRequestError.getCode());
        }
        AdManager.getInstance().onAdFailed(ad, adapter);
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {
        AdManager.getInstance().onAdClicked(ad, adapter);
    }

    @Override
    public void onAdClosed() {

    }
}
