package com.meldezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Container of one MeldeZo banner. The adapter that wins the bid adds its ad view here.
 */
public class BannerView extends FrameLayout {

    private Runnable destroyRunnable;

    public BannerView(Context context) {
        super(context);
    }

    /**
     * @param url     bidding url
     * @param adUnits ad unit settings, each naming its adapter in "status"
     * @param appKey  application key sent with the bid request
     */
    public void loadAd(@NonNull final Activity activity, @NonNull String url, @NonNull List<JSONObject> adUnits,
                       String appKey, @NonNull final BannerListener listener) {
        new BidRequest(activity, url, adUnits, appKey, "banner") {
            @Override
            JSONArray getRequestInfo(InternalAdapterInterface adapter, JSONObject settings) {
                return adapter.getBannerRequestInfo(activity, settings);
            }

            @Override
            void load(InternalAdapterInterface adapter, JSONObject ad) {
                adapter.loadBanner(activity, BannerView.this, ad, listener);
            }

            @Override
            void onFailed(AdError adError) {
                listener.onBannerFailedToLoad(adError);
            }
        }.start();
    }

    /**
     * Sets what destroy runs to release the adapter's ad view.
     */
    public void setDestroyRunnable(Runnable destroyRunnable) {
        this.destroyRunnable = destroyRunnable;
    }

    /**
     * @param height banner height in dp
     */
    public void setBannerHeight(int height) {
        setMinimumHeight(Math.round(height * getResources().getDisplayMetrics().density));
    }

    public void destroy() {
        if (destroyRunnable != null) {
            destroyRunnable.run();
            destroyRunnable = null;
        }
        removeAllViews();
    }
}
