/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.app.Activity;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Full-screen ad of one ad unit. Its ad is requested by the view mInterstitialView, which
 * MoPubNetwork reads by reflection; the view's results (an expiry too) are reported through the
 * InterstitialAdListener. show() reports the ad shown at once; click() and close() report a
 * tap and the close of the shown ad.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /**
     * The ad shown last and not closed yet, for a test to click or close.
     */
    public static MoPubInterstitial showing;

    private final MoPubView mInterstitialView;
    private InterstitialAdListener mListener;
    private boolean mReady;
    private boolean mShowing;

    public MoPubInterstitial(@NonNull Activity activity, String adUnitId) {
        mInterstitialView = new MoPubView(activity);
        mInterstitialView.setAdUnitId(adUnitId);
        mInterstitialView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                mReady = true;
                if (mListener != null) {
                    mListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                mReady = false;
                if (mListener != null) {
                    mListener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
    }

    public void setInterstitialAdListener(@Nullable InterstitialAdListener listener) {
        mListener = listener;
    }

    public void setKeywords(@Nullable String keywords) {
        mInterstitialView.setKeywords(keywords);
    }

    public void setLocation(@Nullable Location location) {
        mInterstitialView.setLocation(location);
    }

    public void load() {
        mReady = false;
        mInterstitialView.loadAd();
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Shows a loaded ad once; false when there is none.
     */
    public boolean show() {
        if (!mReady) {
            return false;
        }
        mReady = false;
        mShowing = true;
        showing = this;
        if (mListener != null) {
            mListener.onInterstitialShown(this);
        }
        return true;
    }

    /**
     * Reports a tap on the shown ad. Only tests call it.
     */
    public void click() {
        if (mShowing && mListener != null) {
            mListener.onInterstitialClicked(this);
        }
    }

    /**
     * Closes the shown ad. Only tests call it.
     */
    public void close() {
        if (mShowing) {
            mShowing = false;
            showing = null;
            if (mListener != null) {
                mListener.onInterstitialDismissed(this);
            }
        }
    }

    /**
     * Drops the ad, the listener and the view's screen receiver.
     */
    public void destroy() {
        mListener = null;
        mReady = false;
        mInterstitialView.destroy();
    }
}
