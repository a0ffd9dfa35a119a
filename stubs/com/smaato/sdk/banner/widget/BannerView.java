/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.SmaatoSdk;

/**
 * Banner view. It loads an ad of the ad space it is asked for and reports the result through its
 * listener on the main looper.
 */
public class BannerView extends FrameLayout {

    /**
     * Events of one view.
     */
    public interface EventListener {
        void onAdLoaded(@NonNull BannerView bannerView);

        void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError);

        void onAdImpression(@NonNull BannerView bannerView);

        void onAdClicked(@NonNull BannerView bannerView);

        void onAdTTLExpired(@NonNull BannerView bannerView);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private EventListener listener;
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(@Nullable EventListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in loads only when asked, whatever the interval.
     */
    public void setAutoReloadInterval(AutoReloadInterval interval) {
    }

    // The mediation names and versions go with each request; the stand-in takes them as given.
    public void setMediationNetworkName(String name) {
    }

    public void setMediationAdapterVersion(String version) {
    }

    public void setMediationNetworkSDKVersion(String version) {
    }

    /**
     * Requests an ad of the ad space; an invalid request or the noFill switch gives a failure.
     */
    public void loadAd(String adSpaceId, BannerAdSize size) {
        loaded = false;
        final BannerError error = SmaatoSdk.isInvalidRequest(adSpaceId) || size == null ? BannerError.INVALID_REQUEST
                : SmaatoSdk.noFill ? BannerError.NO_AD_AVAILABLE : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailedToLoad(BannerView.this, error);
                } else {
                    loaded = true;
                    listener.onAdLoaded(BannerView.this);
                }
            }
        });
    }

    /**
     * Reports a tap on the loaded ad, as a user click would. Only tests call it.
     */
    public void click() {
        if (loaded && listener != null) {
            listener.onAdClicked(this);
        }
    }

    /**
     * Drops the ad; pending results are not delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }
}
