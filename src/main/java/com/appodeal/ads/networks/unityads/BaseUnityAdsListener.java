/*
 * Turns Unity Ads SDK callbacks into three outcomes that subclasses implement: the placement is
 * ready, loading failed with a LoadingError, or showing failed. A ready callback reads the
 * placement's current state and acts only when it differs from the last state acted on, so
 * repeated ready callbacks with an unchanged state report once. SDK errors are mapped to loading
 * errors, except a show error, which goes to onShowFailed. Start, finish and state-change
 * callbacks do nothing here.
 */
package com.appodeal.ads.networks.unityads;

import com.appodeal.ads.LoadingError;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public abstract class BaseUnityAdsListener implements IUnityAdsExtendedListener {

    public final String adUnitId;
    /**
     * Last state acted on. It is null until the first ready callback, so the first state read
     * always counts as a change.
     */
    private UnityAds.PlacementState placementState;

    public BaseUnityAdsListener(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        UnityAds.PlacementState placementState = UnityAds.getPlacementState(placementId);
        if (this.placementState == placementState) {
            return;
        }
        this.placementState = placementState;

        // States not listed below cause no callback, but they are still stored above, so a later
        // return to READY is reported again.
        switch (placementState) {
            case READY:
                onPlacementReady();
                break;
            case NOT_AVAILABLE:
            case DISABLED:
                onFailed(LoadingError.IncorrectAdunit);
                break;
            case NO_FILL:
                onFailed(LoadingError.NoFill);
                break;
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldPlacementState, UnityAds.PlacementState newPlacementState) {
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        // INITIALIZE_FAILED and INVALID_ARGUMENT both count as a wrong ad unit, and a null error
        // counts as internal.
        if (unityAdsError != null) {
            switch (unityAdsError) {
                case INITIALIZE_FAILED:
                    onFailed(LoadingError.IncorrectAdunit);
                    break;
                case SHOW_ERROR:
                    onShowFailed();
                    break;
                case INVALID_ARGUMENT:
                    onFailed(LoadingError.IncorrectAdunit);
                    break;
                default:
                    onFailed(LoadingError.InternalError);
                    break;
            }
        } else {
            onFailed(LoadingError.InternalError);
        }
    }

    public abstract void onFailed(LoadingError error);

    public abstract void onPlacementReady();

    public abstract void onShowFailed();
}
