package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.AdError;
import com.appodeal.ads.AdType;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.VpaidNetwork;
import com.appodeal.ads.networks.fetch.HeaderAdFetcher;
import com.appodeal.ads.networks.vpaid.VPAIDActivity;
import com.appodeal.ads.networks.vpaid.VPAIDView;
import com.appodeal.ads.networks.vpaid.VpaidMediaFilePicker;
import com.appodeal.ads.utils.CacheResult;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VastRequestListener;

import org.json.JSONException;

/**
 * Loads a VPAID interstitial. The view is built once the VAST data loads, and showing starts
 * VPAIDActivity.
 */
public class VpaidAdapter extends NetworkVideoAd<VpaidNetwork, VpaidNetwork.VpaidAdParams> implements HeaderAdFetcher.HeaderAdListener<VideoAd> {
    private VPAIDView view;
    private String adUrl;

    public VpaidAdapter(VpaidNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, VideoAd ad, VpaidNetwork.VpaidAdParams requestParams, int networkAdId) throws JSONException {
        // Kept in a field because the view is created later, in the load callback.
        adUrl = requestParams.adUrl;
        setXml(requestParams.vastXml);

        // Without inline XML, the fetcher runs and loading continues in onCacheLoaded or
        // onAdError.
        if (!hasXml()) {
            HeaderAdFetcher<VideoAd> headerAdFetcher = createRequest(ad, requestParams.vastUrl);
            headerAdFetcher.execute();
        } else {
            loadVideo(activity, ad, getXml());
        }
    }

    @Override
    public void onAdError(VideoAd ad, @Nullable AdError error) {
        if (error != null) {
            ad.addError(this, error.toString(), error.getCode());
        }
        InterstitialManager.getInstance().onAdFailed(ad, this);
    }

    @Override
    public void onCacheLoaded(final VideoAd ad, CacheResult cacheResult, String adUrl) {
        try {
            applyCacheResult(cacheResult);
            setXml(cacheResult.getData());
            // Appodeal.context is used because this callback has no activity. Any exception is
            // logged and reported as an internal error.
            loadVideo(Appodeal.context, ad, getXml());
        } catch (Exception e) {
            Log.error(e);
            InterstitialManager.getInstance().onAdError(ad, this, AdError.InternalError);
        }
    }

    @VisibleForTesting
    void loadVideo(Context context, final VideoAd ad, String xml) {
        // Pre-caching is off and a VPAID media file picker chooses the file. The load itself runs
        // with the application context.
        VastRequest.newBuilder()
                .setPreCache(false)
                .setMediaFilePicker(new VpaidMediaFilePicker(context))
                .build()
                .loadVideoWithData(Appodeal.appContext, xml, new VastRequestListener() {
                    @Override
                    public void onVastLoaded(@NonNull VastRequest vastRequest) {
                        // Success only builds the view, which gets a VpaidViewListener for this
                        // request. onAdLoaded is not called here.
                        view = createView(ad, vastRequest, adUrl);
                    }

                    @Override
                    public void onVastError(@NonNull Context context, @NonNull VastRequest vastRequest, int i) {
                        InterstitialManager.getInstance().onAdFailed(ad, VpaidAdapter.this);
                    }
                });
    }

    public VPAIDView getView() {
        return view;
    }

    @Override
    public void showVideo(Activity activity, VideoAd ad) {
        try {
            // The activity starts in a new task and stays out of recents. The mode extra marks it
            // as non-rewarded.
            Intent intent = new Intent(activity, VPAIDActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("type", AdType.Mode.NON_REWARDED);

            try {
                activity.startActivity(intent);
                // Shown is reported as soon as startActivity returns, not from a player callback.
                InterstitialManager.getInstance().onAdShown(ad, VpaidAdapter.this);
            } catch (ActivityNotFoundException e) {
                android.util.Log.e("Appodeal", "VPAIDActivity not found - did you declare it in AndroidManifest.xml?");
                InterstitialManager.getInstance().showFailed(true);
            }
        } catch (Exception e) {
            Log.error(e);
            InterstitialManager.getInstance().showFailed(true);
        }
    }

    HeaderAdFetcher<VideoAd> createRequest(VideoAd videoAd, final String vpaidUrl) {
        return new HeaderAdFetcher<>(this, videoAd, vpaidUrl);
    }

    VPAIDView createView(VideoAd videoAd, VastRequest request, String adUrl) {
        return new VPAIDView(Appodeal.context, new VpaidViewListener(videoAd, this), request, adUrl, false);
    }

    @Override
    protected void onShow(Context context) {
        // The listener is detached before destroy so the released view no longer reports to it.
        // Nulling the field lets the next load set a new view.
        if (view != null) {
            view.setListener(null);
            view.destroy();
            view = null;
        }
    }
}
