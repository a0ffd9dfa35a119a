package com.appodeal.ads;

import android.support.annotation.Nullable;

/**
 * Names of the ad type codes, as the server and the logs use them.
 */
public class AdTypeConverter {

    /**
     * 2 "video", 3 "interstitial", 4 "banner", 128 "rewarded_video", 256 "mrec", 512 "native";
     * null for any other code.
     */
    @Nullable
    public static String convert(int adType) {
        switch (adType) {
            case 2:
                return "video";
            case 3:
                return "interstitial";
            case 4:
                return "banner";
            case 128:
                return "rewarded_video";
            case 256:
                return "mrec";
            case 512:
                return "native";
            default:
                return null;
        }
    }
}
