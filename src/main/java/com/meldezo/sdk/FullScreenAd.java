package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One MeldeZo interstitial or rewarded video. The adapter that wins the bid sets its ad object
 * here, and show and destroy reach it.
 */
public class FullScreenAd {

    private final boolean rewarded;
    private FullScreenAdObject ad;
    private FullScreenAdListener listener;

    /**
     * @param rewarded true for a rewarded video, false for an interstitial
     */
    public FullScreenAd(boolean rewarded) {
        this.rewarded = rewarded;
    }

    /**
     * @param url     bidding url
     * @param adUnits ad unit settings, each naming its adapter in "status"
     * @param appKey  application key sent with the bid request
     */
    public void loadAd(@NonNull final Activity activity, @NonNull String url, @NonNull List<JSONObject> adUnits,
                       String appKey, @NonNull final FullScreenAdListener listener) {
        this.listener = listener;
        new BidRequest(activity, url, adUnits, appKey, rewarded ? "rewarded_video" : "interstitial") {
            @Override
            JSONArray getRequestInfo(InternalAdapterInterface adapter, JSONObject settings) {
                return rewarded
                        ? adapter.getRewardedVideoRequestInfo(activity, settings)
                        : adapter.getInterstitialRequestInfo(activity, settings);
            }

            @Override
            void load(InternalAdapterInterface adapter, JSONObject ad) {
                if (rewarded) {
                    adapter.loadRewardedVideo(activity, ad, FullScreenAd.this, listener);
                } else {
                    adapter.loadInterstitial(activity, ad, FullScreenAd.this, listener);
                }
            }

            @Override
            void onFailed(AdError adError) {
                listener.onFullScreenAdFailedToLoad(adError);
            }
        }.start();
    }

    public void setAd(FullScreenAdObject ad) {
        this.ad = ad;
    }

    public void show(@NonNull Activity activity) {
        if (ad != null) {
            ad.show(activity);
        } else if (listener != null) {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
