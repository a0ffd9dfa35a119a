/* Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services), for builds and tests without the real SDK: only the members this project calls. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

/**
 * A banner of one placement. load() reports on the main looper: loaded when the placement is
 * ready, else failed with the placement's state. A click is reported when a test asks.
 */
public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setLayoutParams(new LayoutParams(size.width, size.height));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            UnityAds.PlacementState state = UnityAds.getPlacementState(placementId);
            if (listener == null) {
                return;
            }
            if (state == UnityAds.PlacementState.READY) {
                listener.onBannerLoaded(this);
            } else {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo(state.toString()));
            }
        });
    }

    public void click() {
        listener.onBannerClick(this);
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
