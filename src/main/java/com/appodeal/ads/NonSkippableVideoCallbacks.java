/*
 * Declares the six non-skippable video events an app can implement; the loaded and closed events
 * each carry one boolean with them.
 */
package com.appodeal.ads;

/**
 * Non-skippable video events for the app.
 */
public interface NonSkippableVideoCallbacks {
    void onNonSkippableVideoLoaded(boolean isPrecache);

    void onNonSkippableVideoFailedToLoad();

    void onNonSkippableVideoShown();

    void onNonSkippableVideoFinished();

    void onNonSkippableVideoClosed(boolean finished);

    void onNonSkippableVideoExpired();
}
