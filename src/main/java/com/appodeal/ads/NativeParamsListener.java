/*
 * Takes a network's request parameters, which may be null, through addParams, or a LoadingError
 * through onFailed.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import org.json.JSONException;

public interface NativeParamsListener<NetworkRequestParams> {
    void addParams(@Nullable NetworkRequestParams params) throws JSONException;
    void onFailed(LoadingError error);
}
