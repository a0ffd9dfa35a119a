package com.appodeal.ads.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.Native;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkLoader;
import com.appodeal.ads.RewardedVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the debug list of networks to pick an ad from, and names the default API host.
 */
public class AdItemListBuilder {

    /**
     * The API host used while AdSettings.host is not set.
     */
    public static String getApiHost() {
        return "https://api.sdk.example";
    }

    /**
     * One item per network registered for the ad type, in the network list's order: titled
     * "&lt;network&gt; &lt;width&gt;x&lt;height&gt;", with its position as the ad index. Empty for
     * an ad type without a manager.
     */
    @NonNull
    public static List<ListItem> build(int adType, int width, int height) {
        List<ListItem> items = new ArrayList<>();
        NetworkLoader networkLoader = getNetworkLoader(adType);
        if (networkLoader != null) {
            for (NetworkAdapter network : networkLoader.getNetworks()) {
                items.add(new ListItem(
                        String.format("%s %sx%s", network.getNetworkName(), width, height),
                        items.size(),
                        network.isCacheable()));
            }
        }
        return items;
    }

    /**
     * The network list of the manager of an ad type (2 video, 4 banner, 128 rewarded video, 256
     * MREC, 512 native), or null for any other type.
     */
    @Nullable
    public static NetworkLoader getNetworkLoader(int adType) {
        switch (adType) {
            case 2:
                return InterstitialManager.getQueue().getNetworkLoader();
            case 3:
                return StaticInterstitialManager.getQueue().getNetworkLoader();
            case 4:
                return AdViewManager.getQueue().getNetworkLoader();
            case 128:
                return RewardedVideo.getQueue().getNetworkLoader();
            case 256:
                return AdManager.getQueue().getNetworkLoader();
            case 512:
                return Native.getQueue().getNetworkLoader();
            default:
                return null;
        }
    }
}
