/*
 * Loads one Audience Network banner from a bid payload and places it in the caller's BannerView.
 * load picks the ad size, attaches a FacebookBannerListener and starts the bid load. On success
 * that listener calls fillContainer, which adds the view on the main thread. A destroy task handed
 * to the BannerView releases the ad view and drops the container reference.
 */
package com.meldezo.facebook;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBanner {

    private BannerView bannerView;
    private BannerListener bannerListener;
    private AdView adView;
    private int height;

    FacebookBanner(BannerView bannerView, BannerListener bannerListener, int height) {
        this.bannerView = bannerView;
        this.bannerListener = bannerListener;
        this.height = height;
    }

    public void load(Context context, String placementId, String bidPayload) {
        // Below API 15 the banner is refused with InternalError before any network object is
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            bannerListener.onBannerFailedToLoad(AdError.InternalError);
            return;
        }
        // The destroy task is registered before loading starts, so the container can release the
        // ad even while a load is pending.
        bannerView.setDestroyRunnable(destroyRunnable);
        AdSize adSize;
        // Only a height of exactly 50 maps to the 50 size. Any other value, such as 250, gets the
        // 90 size, while setBannerHeight still receives the original 250.
        if (height == 50) {
            adSize = AdSize.BANNER_HEIGHT_50;
        } else {
            adSize = AdSize.BANNER_HEIGHT_90;
        }
        adView = new AdView(context, placementId, adSize);
        adView.setAdListener(new FacebookBannerListener(this, bannerListener));
        adView.loadAdFromBid(bidPayload);
    }

    void fillContainer() {
        // Posted to the main looper so the view is added on the UI thread. The null check skips
        // the work if the destroy task has already cleared the container.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.setBannerHeight(height);
                    bannerView.addView(adView);
                    bannerListener.onBannerLoaded(bannerView);
                }
            }
        });
    }

    private Runnable destroyRunnable = new Runnable() {
        @Override
        public void run() {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
                adView = null;
            }
            bannerView = null;
        }
    };
}
