package com.appodeal.ads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loaded native ads waiting to be shown. It holds up to Native.adsPerRequest of them, loads
 * more while auto cache is on, and hands the controller's reports to the app's callbacks.
 */
public class NativeAdStore implements NativeAdObserver {
    /**
     * Ready ads, oldest first. A shown, expired or destroyed ad leaves the list.
     */
    public final List<NativeAd> ads = new CopyOnWriteArrayList<>();

    public boolean isFull() {
        return ads.size() >= Native.adsPerRequest;
    }

    /**
     * Loads more ads, with the placement of the last request, when there is room for them and
     * auto cache is on.
     */
    public void refresh() {
        AdTypeManager<NativeAdLoader, NativeRequest, ?> cache = Native.getQueue();
        if (isFull() || !cache.isAutoCache() || Appodeal.context == null) {
            return;
        }
        NativeRequest current = cache.getCurrentRequest();
        Native.loadAd(Appodeal.context, current != null ? current.getPlacement() : NativeBuilders.DEFAULT_PLACEMENT, true, false);
    }

    @Override
    public void onLoaded(List<NativeAd> nativeAds, int requestId) {
        for (NativeAd nativeAd : nativeAds) {
            if (!ads.contains(nativeAd)) {
                ads.add(nativeAd);
            }
        }
        Native.callbacks.onNativeLoaded();
    }

    @Override
    public void onShown(NativeAdImpl nativeAd) {
        ads.remove(nativeAd);
        Native.callbacks.onNativeShown(nativeAd);
        refresh();
    }

    @Override
    public void onClicked(NativeAdImpl nativeAd) {
        Native.callbacks.onNativeClicked(nativeAd);
    }

    @Override
    public void onFailed() {
        Native.callbacks.onNativeFailedToLoad();
    }
}
