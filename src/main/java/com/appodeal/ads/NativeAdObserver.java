package com.appodeal.ads;

import java.util.List;

/**
 * Receives what the native controller reports (Native.nativeController), on the main thread.
 */
interface NativeAdObserver {
    void onLoaded(List<NativeAd> nativeAds, int requestId);

    void onShown(NativeAdImpl nativeAd);

    void onClicked(NativeAdImpl nativeAd);

    void onFailed();
}
