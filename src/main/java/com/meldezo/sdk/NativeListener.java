/*
 * Callbacks for a native ad being loaded, failing to load, expiring or clicked.
 */
package com.meldezo.sdk;

/**
 * MeldeZo native ad events.
 */
public interface NativeListener {
    void onNativeLoaded(NativeAdObject nativeAdObject);

    void onNativeFailedToLoad(AdError adError);

    void onNativeExpired();

    void onNativeClicked();
}
