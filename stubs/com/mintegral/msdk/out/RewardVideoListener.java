/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.out;

/**
 * Events of one rewarded video.
 */
public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onAdClose();
}
