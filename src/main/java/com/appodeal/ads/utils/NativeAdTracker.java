package com.appodeal.ads.utils;

import com.appodeal.ads.AdRequest;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tells a load request which networks can serve it, so the load call names them to the ad server.
 */
public class NativeAdTracker {

    /**
     * Adds the names of the loader's registered networks, then the given server-side formats
     * (e.g. "vast", "mraid"), to the request.
     */
    public static void track(NetworkLoader loader, AdRequest request, String... networks) {
        List<String> names = new ArrayList<>();
        for (NetworkAdapter network : loader.getNetworks()) {
            names.add(network.getNetworkName());
        }
        if (networks != null) {
            names.addAll(Arrays.asList(networks));
        }
        request.addNetworkNames(names);
    }
}
