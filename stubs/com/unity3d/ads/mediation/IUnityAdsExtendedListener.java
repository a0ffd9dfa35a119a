/* Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services), for builds and tests without the real SDK: only the members this project calls. */
package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/**
 * The SDK's events, for every placement.
 */
public interface IUnityAdsExtendedListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
