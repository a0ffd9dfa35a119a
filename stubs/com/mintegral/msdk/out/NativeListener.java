/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.out;

import java.util.List;

/**
 * Holds the listener type of native ads.
 */
public final class NativeListener {
    private NativeListener() {
    }

    /**
     * Events of one native handler.
     */
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns);

        void onAdLoadError(String error);

        void onAdClick(Campaign campaign);
    }
}
