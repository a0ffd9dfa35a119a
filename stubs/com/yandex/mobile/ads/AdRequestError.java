/* Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.mobile.ads;

import android.support.annotation.NonNull;

/**
 * Why a load failed: a code and its description.
 */
public class AdRequestError {
    private final int code;
    private final String description;

    AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getDescription() {
        return description;
    }
}
