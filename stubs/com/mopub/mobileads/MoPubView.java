/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.mobileads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mopub.common.logging.MoPubLog;

/**
 * Banner view: loadAd() requests an ad for the ad unit id, shows its markup and reports through
 * the BannerAdListener on the main looper. A tap on a loaded banner is reported as a click. While
 * the screen receiver is registered, an off-screen ad older than {@link #EXPIRY_MS} is reported
 * expired when the screen turns on.
 */
public class MoPubView extends FrameLayout {

    static final long EXPIRY_MS = 4 * 60 * 60 * 1000L;

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    // mContext (replaced by reflection) and mAdViewController are read by MoPubNetwork.
    private Context mContext;
    private final AdViewController mAdViewController = new AdViewController();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerAdListener mBannerAdListener;
    private BroadcastReceiver mScreenStateReceiver;
    private Context mReceiverContext;
    // Targeting sent with each request; the stand-in has no ad server, so it only keeps them.
    private String mKeywords;
    private Location mLocation;

    public MoPubView(@NonNull Context context) {
        super(context);
        mContext = context;
        setClickable(true);
    }

    public void setAdUnitId(String adUnitId) {
        mAdViewController.setAdUnitId(adUnitId);
    }

    public void setKeywords(@Nullable String keywords) {
        mKeywords = keywords;
    }

    public void setLocation(@Nullable Location location) {
        mLocation = location;
    }

    public void setBannerAdListener(@Nullable BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                MoPubErrorCode error = mAdViewController.loadAd();
                MoPubLog.log("banner load: " + (error == null ? "loaded" : error));
                if (error != null) {
                    if (mBannerAdListener != null) {
                        mBannerAdListener.onBannerFailed(MoPubView.this, error);
                    }
                    return;
                }
                WebView webView = new WebView(getContext());
                webView.loadDataWithBaseURL(null, mAdViewController.getAdResponse().getStringBody(),
                        "text/html", "UTF-8", null);
                addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    /**
     * Drops the ad, pending reports, the listener and the screen receiver.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        unregisterScreenStateBroadcastReceiver();
        mBannerAdListener = null;
        mAdViewController.clear();
        removeAllViews();
    }

    // Taps go to the banner, not to the creative inside it.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean performClick() {
        if (mAdViewController.getAdResponse() != null && mBannerAdListener != null) {
            mBannerAdListener.onBannerClicked(this);
        }
        return super.performClick();
    }

    // Called by reflection (MoPubNetwork.registerScreenStateReceiver), with mContext set first.
    private void registerScreenStateBroadcastReceiver() {
        if (mScreenStateReceiver != null) {
            return;
        }
        mScreenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    checkExpired();
                }
            }
        };
        mReceiverContext = mContext;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= 33) {
            mReceiverContext.registerReceiver(mScreenStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mReceiverContext.registerReceiver(mScreenStateReceiver, filter);
        }
    }

    // Called by reflection (MoPubNetwork.unregisterScreenStateReceiver) and by destroy().
    private void unregisterScreenStateBroadcastReceiver() {
        if (mScreenStateReceiver != null) {
            mReceiverContext.unregisterReceiver(mScreenStateReceiver);
            mScreenStateReceiver = null;
            mReceiverContext = null;
        }
    }

    private void checkExpired() {
        if (!isShown() && mAdViewController.isExpired(EXPIRY_MS)) {
            mAdViewController.clear();
            removeAllViews();
            if (mBannerAdListener != null) {
                mBannerAdListener.onBannerFailed(this, MoPubErrorCode.EXPIRED);
            }
        }
    }
}
