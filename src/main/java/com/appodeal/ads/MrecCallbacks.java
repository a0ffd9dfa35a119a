package com.appodeal.ads;

/**
 * MREC (300x250) events for the app; set through Appodeal.setMrecCallbacks.
 */
public interface MrecCallbacks {
    void onMrecLoaded(boolean isPrecache);

    void onMrecFailedToLoad();

    void onMrecShown();

    void onMrecClicked();

    void onMrecExpired();
}
