/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * SDK-wide settings. The values are held for the session.
 */
public final class MobileAds {
    /** When true, every load of this SDK reports no fill. Tests set it; false by default. */
    public static boolean noFill;
    public static boolean userConsent;
    static boolean logging;

    private MobileAds() {
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static String getLibraryVersion() {
        return "2.80";
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    /**
     * Why a load of the block fails now, or null when it fills: no block id or the noFill switch.
     * The stand-in's ad classes share this check.
     */
    @Nullable
    static AdRequestError getLoadError(String blockId) {
        if (TextUtils.isEmpty(blockId)) {
            return new AdRequestError(1, "invalid block id");
        }
        return noFill ? new AdRequestError(4, "no fill for block " + blockId) : null;
    }
}
