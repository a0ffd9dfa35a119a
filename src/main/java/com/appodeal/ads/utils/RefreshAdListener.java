/*
 * Request listener that ignores errors and, on success, asks AdSettingsManager to refresh when the
 * response JSON says so.
 */
package com.appodeal.ads.utils;

import android.support.annotation.Nullable;

import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdSettingsManager;
import com.appodeal.ads.RequestTask;

import org.json.JSONObject;

public class RefreshAdListener<AdRequestType extends AdRequest> implements RequestTask.RequestListener<AdRequestType> {
    @Override
    public void onError(@Nullable AdRequestType adRequest) {
    }

    @Override
    public void onSuccess(JSONObject response, @Nullable AdRequestType adRequest, String requestId) {
        // optBoolean reads a missing or non-true "refresh" key as false, so only a true value
        // triggers the refresh.
        if (response.optBoolean("refresh")) {
            AdSettingsManager.refresh();
        }
    }
}
