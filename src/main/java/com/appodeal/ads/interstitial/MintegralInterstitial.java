/*
 * Wraps a Mintegral interstitial handler. loadAd creates a new handler for the unit, attaches a
 * listener that forwards each SDK event to the static interstitial controller, and starts the
 * preload. show displays the ad only when the handler exists and reports ready; otherwise it
 * reports a failed show. The listener captures the request of its own load, so later events are
 * credited to that request.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.MintegralNetwork;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

/**
 * Mintegral static interstitial: an interstitial of the ad unit, shown in the SDK's own
 * activity; events go to the static interstitial controller.
 */
public class MintegralInterstitial extends AdLoader<MintegralNetwork, MintegralNetwork.MintegralUnit> {

    @Nullable
    private MTGInterstitialHandler handler;

    public MintegralInterstitial(MintegralNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final InterstitialRequest request, MintegralNetwork.MintegralUnit unit, int count) {
        // Each load builds a new handler, replacing the previous one in the field.
        handler = new MTGInterstitialHandler(activity, unit.unitId);
        handler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                StaticInterstitialManager.getInstance().onAdLoaded(request, MintegralInterstitial.this);
            }

            @Override
            public void onInterstitialLoadFail(String error) {
                // The SDK's error text is attached to the request before the failure is reported.
                request.addError(MintegralInterstitial.this, error);
                StaticInterstitialManager.getInstance().onAdFailed(request, MintegralInterstitial.this);
            }

            @Override
            public void onInterstitialShowSuccess() {
                StaticInterstitialManager.getInstance().onAdShown(request, MintegralInterstitial.this);
            }

            @Override
            public void onInterstitialAdClick() {
                StaticInterstitialManager.getInstance().onAdClicked(request, MintegralInterstitial.this);
            }

            @Override
            public void onInterstitialClosed() {
                StaticInterstitialManager.getInstance().onAdClosed(request, MintegralInterstitial.this);
            }
        });
        // The listener is attached before preload, so no load callback can arrive without it.
        handler.preload();
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        if (handler != null && handler.isReady()) {
            handler.show();
        } else {
            // Covers a handler that was never built, was dropped by onDestroy or is not ready yet:
            // the controller gets a show failure instead of nothing.
            StaticInterstitialManager.getInstance().showFailed(true);
        }
    }

    @Override
    protected void onDestroy(Context context) {
        // Only drops the reference; no release call is made on the handler here.
        handler = null;
    }
}
