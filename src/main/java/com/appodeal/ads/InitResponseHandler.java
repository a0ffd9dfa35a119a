/*
 * Completes SDK initialization from the init response. A successful response is stored in app
 * storage with its save time, and an error falls back to that stored copy if it is less than a day
 * old. Either way, handleInitResponse marks initialization done and applies the config and the
 * network init list when a response exists, or resets do-not-collect keys when it does not, then
 * calls Appodeal.onInitFinished.
 */
package com.appodeal.ads;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class InitResponseHandler implements RequestTask.RequestListener {

    @Override
    public void onError(@Nullable AdRequest adRequest) {
        JSONObject response = null;
        try {
            response = readCachedResponse();
        } catch (Exception e) {
            Log.log(e);
        }
        handleInitResponse(response);
    }

    @Override
    public void onSuccess(JSONObject mainResponse, @Nullable AdRequest adRequest, String requestId) {
        try {
            AppStorage.getInstance().getEditor()
                    .putLong("init_saved_time", System.currentTimeMillis())
                    .putString("init_response", mainResponse.toString())
                    .apply();
        } catch (Exception e) {
            Log.log(e);
        }

        handleInitResponse(mainResponse);
    }

    // returns cached init response or null if the cache is invalid or expired
    @Nullable
    static JSONObject readCachedResponse() {
        JSONObject result = null;

        SharedPreferences preferences = AppStorage.getInstance().getPreferences();
        final long cachedTimestamp = preferences.getLong("init_saved_time", -1);
        // A usable cache needs a positive timestamp less than 24 * 60 * 60 * 1000 = 86,400,000 ms
        // old, and -1 means nothing was saved. A missing or unparsable string ends in the catch
        // block and yields null.
        if (cachedTimestamp > 0 && System.currentTimeMillis() - cachedTimestamp < 24 * 60 * 60 * 1000L) {
            try {
                result = new JSONObject(preferences.getString("init_response", null));
            } catch (Exception e) {
                Log.log(e);
            }
        }
        return result;
    }

    @VisibleForTesting
    void handleInitResponse(JSONObject initResponse) {
        // Both flags are set before the config is applied, so code reached from the config steps
        // already sees initialization as finished.
        Appodeal.isInitializing = false;
        Appodeal.isInitialized = true;
        if (initResponse != null) {
            applyInitConfig(initResponse);
            applyInitArray(initResponse);
        } else {
            ConsentManager.resetDoNotCollectKeys();
        }
        Appodeal.onInitFinished();
    }

    @VisibleForTesting
    void applyInitConfig(JSONObject initConfig) {
        // process fingerprint
        JSONObject fingerprint = initConfig.optJSONObject("fingerprint");
        if (fingerprint != null) {
            ConsentManager.setExtraData(fingerprint);
        }
        AdSettings.parseConfig(initConfig);
        AdSettings.parseExtraConfig(initConfig);
        Privacy.update(Appodeal.context, initConfig);
        ConsentManager.applyGdprConfig(Appodeal.context, initConfig);

        // Each setting changes only when its key is present, so an absent key keeps the current
        // value instead of optBoolean's false or optLong's 0.
        if (initConfig.has("initialize_with_queue")) {
            AdSettings.setInitializeWithQueue(initConfig.optBoolean("initialize_with_queue"));
        }

        if (initConfig.has("session_timeout_duration")) {
            Appodeal.getSessionManager().setSessionTimeout(initConfig.optLong("session_timeout_duration"));
        }
    }

    void applyInitArray(@NonNull JSONObject response) {
        // A missing "init" key gives a null array, which is passed to the network registry as is.
        JSONArray initArray = response.optJSONArray("init");
        Appodeal.getNetworkRegistry().initialize(Appodeal.currentActivity, initArray);
    }

}
