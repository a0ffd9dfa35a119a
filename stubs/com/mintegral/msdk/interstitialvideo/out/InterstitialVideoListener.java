/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.interstitialvideo.out;

/**
 * Events of one interstitial video.
 */
public interface InterstitialVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onAdClose();
}
