/*
 * Test adapter that needs no SDK and reads no JSON settings. loadAd reports success at once with
 * an empty result. Each create method returns the matching debug object wired to this adapter,
 * covering banner, MREC shower, video, loader, rewarded video and native. The builder overrides
 * only the name, debug, and adapter creation.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.banner.DebugBanner;
import com.appodeal.ads.loader.DebugLoader;
import com.appodeal.ads.mrec.DebugMrec;
import com.appodeal.ads.native_ad.DebugNativeLoader;
import com.appodeal.ads.rewardedvideo.DebugRewardedVideo;
import com.appodeal.ads.video.DebugVideo;

import org.json.JSONException;

public class DebugNetwork extends NetworkAdapter<DebugNetwork.DebugLoadResult> {
    public DebugNetwork(AdapterParams params) {
        super(params);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<DebugLoadResult> callback) throws JSONException {
        // Runs synchronously and reads nothing from adParams, so a load through this adapter never
        // fails here.
        callback.addParams(new DebugLoadResult());
    }

    @Nullable
    @Override
    public com.appodeal.ads.BannerAd createBanner(AdParams params) {
        return new DebugBanner(this);
    }

    @Nullable
    @Override
    public AdShower createShower(AdParams params) {
        // For this adapter the shower slot is filled by the MREC debug object.
        return new DebugMrec(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createVideo(AdParams params) {
        return new DebugVideo(this);
    }

    @Nullable
    @Override
    public AdLoader createLoader(AdParams params) {
        return new DebugLoader(this);
    }

    @Nullable
    @Override
    public NetworkVideoAd createRewardedVideo(AdParams params) {
        return new DebugRewardedVideo(this);
    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams params) {
        return new DebugNativeLoader(this);
    }

    public static final class DebugLoadResult {

    }
    public static class DebugNetworkBuilder extends AdapterParams {

        @Override
        public String getName() {
            return "debug";
        }

        @Override
        public NetworkAdapter createAdapter() {
            // Builds the adapter directly; this builder has no separate createNetwork method.
            return new DebugNetwork(this);
        }
    }
}
