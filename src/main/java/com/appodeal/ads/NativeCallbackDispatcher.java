package com.appodeal.ads;

import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.LogMessages;

/**
 * Holds reference to provided callback and forwards callback events to it
 */
class NativeCallbackDispatcher implements NativeCallbacks {
    /**
     * Stays null with the no-argument constructor, so every event is then only logged and never
     * forwarded.
     */
    private NativeCallbacks callback;

    NativeCallbackDispatcher() {
    }

    NativeCallbackDispatcher(NativeCallbacks callback) {
        this.callback = callback;
    }

    /**
     * Sets the app's callbacks, for Native to report through this dispatcher.
     */
    static void setCallbacks(NativeCallbacks callbacks) {
        Native.callbacks = new NativeCallbackDispatcher(callbacks);
    }

    /**
     * Logging and the state update run on the calling thread before the app callback is queued.
     * Only the loaded event refreshes the native state: after a failure the controller schedules
     * the next load itself, and a refresh at once would retry a no fill without pause.
     */
    @Override
    public void onNativeLoaded() {
        Log.log("Native", LogMessages.LOADED, Log.LogLevel.verbose);
        Appodeal.updateNativeState();
        // Nothing is posted when there is no callback to receive it.
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the field is read when the queued task runs, not when
                    // it was posted.
                    if (callback != null)
                        callback.onNativeLoaded();
                }
            });
        }
    }

    @Override
    public void onNativeFailedToLoad() {
        Log.log("Native", LogMessages.FAILED_TO_LOAD, Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onNativeFailedToLoad();
                }
            });
        }
    }

    @Override
    public void onNativeShown(final NativeAd nativeAd) {
        Log.log("Native", LogMessages.SHOWN, Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onNativeShown(nativeAd);
                }
            });
        }
    }

    @Override
    public void onNativeClicked(final NativeAd nativeAd) {
        Log.log("Native", LogMessages.CLICKED, Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onNativeClicked(nativeAd);
                }
            });
        }
    }

    @Override
    public void onNativeExpired() {
        Log.log("Native", LogMessages.EXPIRED, Log.LogLevel.verbose);
        if (callback != null) {
            AdUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onNativeExpired();
                }
            });
        }
    }
}
