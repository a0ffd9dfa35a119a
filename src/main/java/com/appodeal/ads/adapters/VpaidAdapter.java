/*
 * Loads a VPAID ad in two stages and hands display to VPAIDActivity. The first stage gets VAST
 * XML, inline from the request params or through a HeaderAdFetcher whose results arrive in
 * onLoaded or onError. The second stage parses that XML with a VastRequest that uses a VPAID media
 * file picker and, on success, builds the VPAIDView kept in view. getVpaidView exposes that view.
 * The kind passed to the activity and the view comes from getKind, which can be overridden
 * together with getController.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdController;
import com.appodeal.ads.LoadingError;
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
import com.appodeal.ads.utils.HeaderAdResponse;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VastRequestListener;

import org.json.JSONException;

/**
 * Loads a VPAID interstitial. The view is built once the VAST data loads, and showing starts
 * VPAIDActivity. rewarded.RewardedVpaidAdapter is its rewarded video.
 */
public class VpaidAdapter extends NetworkVideoAd<VpaidNetwork, VpaidNetwork.VpaidAdParams> implements HeaderAdFetcher.HeaderAdListener<VideoAd> {
    private VPAIDView view;
    private String adUrl;

    public VpaidAdapter(VpaidNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    protected AdType.AdTypeKind getKind() {
        return AdType.AdTypeKind.NON_REWARDED;
    }

    @Override
    protected void loadAd(Activity activity, VideoAd ad, VpaidNetwork.VpaidAdParams requestParams, int networkAdId) throws JSONException {
        // Kept for createView, which runs later in the VAST callback.
        adUrl = requestParams.adUrl;
        setAdContent(requestParams.vastXml);

        if (TextUtils.isEmpty(getAdContent())) {
            HeaderAdFetcher<VideoAd> headerAdFetcher = createRequest(ad, requestParams.vastUrl);
            headerAdFetcher.execute();
        } else {
            // The context argument reaches only VpaidMediaFilePicker; the VAST load inside
            // loadVideo always uses Appodeal.context.
            loadVideo(activity, ad, getAdContent());
        }
    }

    @Override
    public void onError(VideoAd ad, @Nullable LoadingError error) {
        if (error != null) {
            ad.addError(this, error.toString(), error.getCode());
        }
        getController().onAdFailed(ad, this);
    }

    @Override
    public void onLoaded(final VideoAd ad, HeaderAdResponse cacheResult, String adUrl) {
        try {
            // Applied before loadVideo, which is given getAdContent.
            applyCacheResult(cacheResult);
            loadVideo(Appodeal.context, ad, getAdContent());
        } catch (Exception e) {
            Log.log(e);
            // Any exception becomes an internal-error load failure.
            getController().onLoadFailed(ad, this, LoadingError.InternalError);
        }
    }

    @VisibleForTesting
    void loadVideo(Context context, final VideoAd ad, String xml) {
        // No pre-caching; the VPAID media file picker chooses the media file.
        VastRequest.newBuilder()
                .setPreCache(false)
                .setMediaFilePicker(new VpaidMediaFilePicker(context))
                .build()
                .loadVideoWithData(Appodeal.context, xml, new VastRequestListener() {
                    @Override
                    public void onVastLoaded(@NonNull VastRequest vastRequest) {
                        // VAST success only builds the view; this callback makes no controller
                        // call.
                        view = createView(ad, vastRequest, adUrl);
                    }

                    @Override
                    public void onVastError(@NonNull Context context, @NonNull VastRequest vastRequest, int i) {
                        getController().onAdFailed(ad, VpaidAdapter.this);
                    }
                });
    }

    public VPAIDView getVpaidView() {
        return view;
    }

    @Override
    public void showVideo(Activity activity, VideoAd ad) {
        try {
            // The activity runs in a new task and stays out of the recents list, and the type
            // extra carries getKind.
            Intent intent = new Intent(activity, VPAIDActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("type", getKind());

            try {
                activity.startActivity(intent);
                // Shown is reported as soon as startActivity returns.
                getController().onAdShown(ad, VpaidAdapter.this);
            } catch (ActivityNotFoundException e) {
                android.util.Log.e("Appodeal", "VPAIDActivity not found - did you declare it in AndroidManifest.xml?");
                getController().showFailed(true);
            }
        } catch (Exception e) {
            Log.log(e);
            getController().showFailed(true);
        }
    }

    HeaderAdFetcher<VideoAd> createRequest(VideoAd videoAd, final String vpaidUrl) {
        return new HeaderAdFetcher<>(this, videoAd, vpaidUrl);
    }

    VPAIDView createView(VideoAd videoAd, VastRequest request, String adUrl) {
        // The reward flag is true only when getKind returns REWARDED, so this class passes false.
        return new VPAIDView(Appodeal.context, new VpaidViewListener(videoAd, this), request, adUrl, getKind() == AdType.AdTypeKind.REWARDED);
    }

    @Override
    protected void onDestroy(Context context) {
        if (view != null) {
            // The listener is detached before destroy, and the field is cleared afterwards, so
            // getVpaidView returns null once destroyed.
            view.setListener(null);
            view.destroy();
            view = null;
        }
    }
}
