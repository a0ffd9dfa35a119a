package com.appodeal.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.utils.ImageLoader;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;
import com.appodeal.ads.utils.VastLoader;
import com.appodeal.ads.utils.VideoLoader;
import com.appodeal.ads.utils.complain.ComplainReport;
import com.appodeal.iab.vast.VastRequest;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads native ads for one network and downloads their media before reporting the result to the
 * Native listener.
 */
public abstract class NativeAdLoader<NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams> extends AdObject<NativeRequest, NetworkType, NetworkRequestParams> {
    protected List<NativeAd> nativeAds;

    public NativeAdLoader(NetworkType networkAdapter) {
        super(networkAdapter);
    }

    public void onActivityReady(Activity activity, NativeRequest request) {
    }

    public List<NativeAd> getNativeAds() {
        return nativeAds;
    }

    @Nullable
    private String demandSource;
    @Nullable
    private JSONObject complainUnit;

    /**
     * The network that won the ad inside a mediating network, named in complaints.
     */
    public void setDemandSource(@Nullable String demandSource) {
        this.demandSource = demandSource;
    }

    /**
     * Offers the report-ad tab on this loader's ads; the ad unit's "id" names the ad in reports.
     */
    public void setComplainUnit(JSONObject adUnit) {
        complainUnit = adUnit;
    }

    @Nullable
    ComplainReport createComplainReport(NativeRequest request) {
        if (complainUnit == null) {
            return null;
        }
        return new ComplainReport(request.getPlacement(), complainUnit.optString("id"), request.getRequestId(),
                demandSource != null ? demandSource : getNetworkName(), 512);
    }

    /**
     * How an impression of these ads counts, from the waterfall entry's "impression_tracking":
     * 1 once the ad has been on screen for a second, 0 (the default) as soon as it is seen.
     */
    public int getImpressionTracking() {
        return getJsonData() != null ? getJsonData().optInt("impression_tracking", 0) : 0;
    }

    /**
     * nativeAds must be non-null. Every download is counted and started before loaded is set, and
     * finishLoading ignores calls until then, so an early completion cannot report a half-filled
     * list. Synchronized with onAssetLoaded: downloads ending on executor threads meanwhile wait,
     * so no count is lost and only the last release reports. The check at the end covers ads
     * whose slots were all released without a download.
     */
    public synchronized void loadAssets(NativeRequest request) {
        for (NativeAd nativeAd : nativeAds) {
            loadNativeAd(nativeAd, request);
        }
        loaded = true;
        if (pendingAssets == 0)
            finishLoading(request);
    }

    /**
     * Counts the assets needed for the current asset type and ad type and starts their downloads.
     */
    @VisibleForTesting
    void loadNativeAd(NativeAd ad, final NativeRequest request) {
        final NativeAdImpl nAd = (NativeAdImpl) ad;
        String iconUrl = nAd.getIconUrl();
        String imageUrl = nAd.getImageUrl();
        // For a video ad with no URL in this slot, Native.defaultImageUrl becomes that URL, both on
        // the ad and for the download below.
        if (nAd.containsVideo() && TextUtils.isEmpty(imageUrl) && Native.defaultImageUrl != null) {
            nAd.setImageUrl(Native.defaultImageUrl);
            imageUrl = Native.defaultImageUrl;
        }
        String videoUrl = nAd.getVideoUrl();
        String vastUrl = nAd.getVideoTag();

        // Each slot counted here is released exactly once by loadIcon or loadImage, including
        // their empty-URL branch, so the counter returns to zero once all of them finish.
        if (Native.assetType != Native.MediaAssetType.IMAGE)
            pendingAssets++;
        if (Native.assetType != Native.MediaAssetType.ICON)
            pendingAssets++;

        if (Native.assetType != Native.MediaAssetType.IMAGE) {
            loadIcon(nAd, request, iconUrl);
        }

        if (Native.assetType != Native.MediaAssetType.ICON) {
            loadImage(nAd, request, imageUrl);

            // A third slot is added only when a direct video or VAST URL exists; the direct video
            // URL wins when both are set.
            if (Native.adType == Native.NativeAdType.Video) {
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    pendingAssets++;
                    loadMedia(nAd, request, videoUrl);
                } else if (vastUrl != null && !vastUrl.isEmpty()) {
                    pendingAssets++;
                    loadVast(nAd, request, vastUrl);
                }
            }
        }
    }

    @VisibleForTesting
    void loadIcon(final NativeAdImpl nAd, final NativeRequest request, String iconUrl) {
        if (iconUrl != null && !iconUrl.isEmpty()) {
            runTask(new ImageLoader.Builder(Appodeal.context, iconUrl).setListener(new ImageLoader.Listener() {
                @Override
                public void onPathLoaded(String url) {
                    nAd.setIconUrl(url);
                    onAssetLoaded(request);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    nAd.setIconBitmap(bitmap);
                    onAssetLoaded(request);
                }

                @Override
                public void onFailed() {
                    // The address of a picture that did not load is no asset: the ad is invalid.
                    nAd.setIconUrl(null);
                    onAssetLoaded(request);
                }
            }).build());
        } else {
            // An empty URL releases its slot without calling onAssetLoaded; the final check in
            // loadAssets picks that up.
            pendingAssets--;
        }
    }

    @VisibleForTesting
    void loadImage(final NativeAdImpl nAd, final NativeRequest request, String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            runTask(new ImageLoader.Builder(Appodeal.context, imageUrl).setMainImage(true).setListener(new ImageLoader.Listener() {
                @Override
                public void onPathLoaded(String url) {
                    nAd.setImageUrl(url);
                    onAssetLoaded(request);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    nAd.setImageBitmap(bitmap);
                    onAssetLoaded(request);
                }

                @Override
                public void onFailed() {
                    nAd.setImageUrl(null);
                    onAssetLoaded(request);
                }
            }).build());
        } else {
            pendingAssets--;
        }
    }

    @VisibleForTesting
    void loadMedia(final NativeAdImpl nAd, final NativeRequest request, String videoUrl) {
        if (videoUrl != null && !videoUrl.isEmpty()) {
            runTask(new VideoLoader(Appodeal.context, new VideoLoader.Listener() {
                @Override
                public void onVideoLoaded(Uri uri) {
                    nAd.setVideoUri(uri);
                    // A frame of the downloaded file is saved as the picture only when the ad has
                    // none and the file exists on disk.
                    if (TextUtils.isEmpty(nAd.getImageUrl()) && uri != null && new File(uri.getPath()).exists())
                        nAd.setImageUrl(AdUtils.saveVideoFrame(uri, "native_cache_image"));
                    onAssetLoaded(request);
                }

                @Override
                public void onFailed() {
                    onAssetLoaded(request);
                }
            }, videoUrl));
        } else {
            pendingAssets--;
        }
    }

    @VisibleForTesting
    void loadVast(final NativeAdImpl nAd, final NativeRequest request, String vastUrl) {
        // This loader takes the URL as given; loadNativeAd only calls it with a non-empty one.
        runTask(new VastLoader(Appodeal.context, new VastLoader.Listener() {
            @Override
            public void onVastLoaded(Uri uri, VastRequest vRequest) {
                nAd.setVastRequest(vRequest);
                nAd.setVideoUri(uri);
                // Same frame fallback as in loadMedia.
                if (TextUtils.isEmpty(nAd.getImageUrl()) && uri != null && new File(uri.getPath()).exists())
                    nAd.setImageUrl(AdUtils.saveVideoFrame(uri, "native_cache_image"));
                onAssetLoaded(request);
            }

            @Override
            public void onFailed() {
                onAssetLoaded(request);
            }
        }, vastUrl));
    }

    /**
     * Releases the slot of one finished download, loaded or failed.
     */
    @VisibleForTesting
    synchronized void onAssetLoaded(NativeRequest request) {
        pendingAssets--;
        // Also reached before loaded is set, and finishLoading ignores that call.
        if (pendingAssets == 0)
            finishLoading(request);
    }

    @VisibleForTesting
    int pendingAssets = 0;

    @VisibleForTesting
    boolean loaded = false;

    /**
     * Synchronized because download callbacks arrive on executor threads while loadAssets may call
     * this too. Ads failing isAdValid are removed and destroyed, and a failure while destroying is
     * logged without stopping the loop.
     */
    synchronized void finishLoading(NativeRequest request) {
        if (loaded) {
            Iterator<NativeAd> iterator = nativeAds.iterator();
            // Taken before filtering, to tell all ads invalid (InvalidAssets) apart from none
            // returned (onAdFailed).
            int totalCount = nativeAds.size();
            while (iterator.hasNext()) {
                NativeAd next = iterator.next();
                if (!isAdValid((NativeAdImpl) next)) {
                    try {
                        iterator.remove();
                        next.destroy();
                    } catch (Exception e) {
                        Log.log(e);
                    }
                }
            }
            if (nativeAds.size() > 0) {
                Native.getInstance().onAdLoaded(request, this);
            } else if (totalCount > 0) {
                Native.getInstance().onLoadFailed(request, this, LoadingError.InvalidAssets);
            } else {
                Native.getInstance().onAdFailed(request, this);
            }
        }
    }

    @VisibleForTesting
    void runTask(Runnable runnable) {
        TaskExecutor.executor.execute(runnable);
    }

    @Override
    public int getTimeout(boolean divided) {
        // A positive configured timeout wins. Otherwise it grows with the square root of the ad
        // count: 1 ad gives 7000, 5 ads give 7000 * sqrt(9) = 21000, and Video triples that to
        // 63000. Zero ads give sqrt(1), so 7000.
        int timeout = super.getTimeout(divided);
        if (timeout > 0) {
            return timeout;
        }
        return (int) Math.round(7000 * Math.sqrt(Math.abs(2 * Native.adsPerRequest - 1)))
                *
                (Native.adType == Native.NativeAdType.Video ? 3 : 1);
    }

    /**
     * Any exception from a getter marks the ad invalid instead of failing the whole batch.
     */
    @VisibleForTesting
    boolean isAdValid(NativeAdImpl nativeAd) {
        try {
            return nativeAd != null
                    && !TextUtils.isEmpty(nativeAd.getTitle())
                    && !TextUtils.isEmpty(nativeAd.getDescription())
                    && hasIcon(nativeAd)
                    && hasMainImage(nativeAd)
                    && hasVideoIfNeeded(nativeAd);
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }

    /**
     * Each asset check is waived for exactly the asset type whose download loadNativeAd skips, so
     * an ad is never rejected for media it was never asked to fetch.
     */
    @VisibleForTesting
    boolean hasIcon(NativeAdImpl nativeAd) {
        return Native.assetType == Native.MediaAssetType.IMAGE
                || !TextUtils.isEmpty(nativeAd.getIconUrl())
                || nativeAd.getIconBitmap() != null;
    }

    @VisibleForTesting
    boolean hasMainImage(NativeAdImpl nativeAd) {
        return Native.assetType == Native.MediaAssetType.ICON
                || !TextUtils.isEmpty(nativeAd.getImageUrl())
                || nativeAd.getImageBitmap() != null;
    }

    @VisibleForTesting
    boolean hasVideoIfNeeded(NativeAdImpl nativeAd) {
        // A video file is required only for Video ads that load more than the icon.
        return Native.assetType == Native.MediaAssetType.ICON || Native.adType != Native.NativeAdType.Video
                ||
                nativeAd.hasVideoFile();
    }

    int getNativeAdCount() {
        return nativeAds.size();
    }
}
