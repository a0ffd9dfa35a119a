/*
 * Serves as both load and play callback for one Vungle placement and forwards outcomes to the
 * controller with the request and ad given at construction. The loaded flag, set after a confirmed
 * load, decides how onError is read: before it, errors are load failures; after it, they are
 * expiry or show failures. onAdEnd reports finished and clicked from its flags before closing.
 */
package com.appodeal.ads.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.AdController;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

class VungleListener implements LoadAdCallback, PlayAdCallback {
    private final String placementId;
    private final VideoAd request;
    private final NetworkVideoAd ad;
    private final AdController<NetworkVideoAd, VideoAd, Object> controller;
    @VisibleForTesting boolean loaded;

    VungleListener(VideoAd request, NetworkVideoAd ad, String placementId, AdController<NetworkVideoAd, VideoAd, Object> controller) {
        this.request = request;
        this.ad = ad;
        this.controller = controller;
        this.placementId = placementId;
    }

    // LoadAdCallback
    @Override
    public void onAdLoad(@NonNull String id) {
        // The id must match this listener's placement and the SDK must confirm the ad can play;
        // otherwise the load fails with a fixed message.
        if (id.equals(placementId) && Vungle.canPlayAd(placementId)) {
            controller.onAdLoaded(request, ad);
            // From here on, errors are treated as play-time errors instead of load failures.
            loaded = true;
        } else {
            request.addError(ad, "Vungle.canPlayAd(placementId) == false");
            controller.onAdFailed(request, ad);
        }
    }

    @Override
    public void onError(@NonNull String s, Throwable throwable) {
        if (loaded) {
            // A non-Vungle throwable after a load records nothing but still fails the show.
            VungleException vungleException = throwable instanceof VungleException ? (VungleException) throwable : null;
            // Exception code 4 after a load goes to onAdExpired with no error recorded; any other
            // code is added to the request before showFailed.
            if (vungleException != null && vungleException.getExceptionCode() == 4) {
                controller.onAdExpired(request, ad);
            } else {
                if (vungleException != null) {
                    request.addError(ad, vungleException.getLocalizedMessage(), vungleException.getExceptionCode());
                }
                controller.showFailed(true);
            }
        } else {
            // Before a load, a VungleException records message and code, any other throwable only
            // its message, and null records nothing; the load fails in every case.
            if (throwable instanceof VungleException) {
                VungleException vungleException = (VungleException) throwable;
                request.addError(ad, vungleException.getLocalizedMessage(), vungleException.getExceptionCode());
            } else if (throwable != null) {
                request.addError(ad, throwable.getLocalizedMessage());
            }
            controller.onAdFailed(request, ad);
        }
    }

    // PlayAdCallback
    @Override
    public void onAdStart(@NonNull String s) {
        controller.onAdShown(request, ad);
    }

    @Override
    public void onAdEnd(@NonNull String id, boolean completed, boolean isCTAClicked) {
        // Finished comes before clicked and closed always comes last; for example, completed with
        // a CTA click gives finished, clicked, closed.
        if (completed) {
            controller.onAdFinished(request, ad);
        }
        if (isCTAClicked) {
            controller.onAdClicked(request, ad);
        }
        controller.onAdClosed(request, ad);
    }
}
