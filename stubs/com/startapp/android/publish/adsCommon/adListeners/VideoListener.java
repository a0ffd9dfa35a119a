/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.adsCommon.adListeners;

/**
 * Told when a shown video ad has played to its end (the reward point of a rewarded video).
 */
public interface VideoListener {
    void onVideoCompleted();
}
