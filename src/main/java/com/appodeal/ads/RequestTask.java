/*
 * RequestBuilder gathers the options and build() wraps the builder in a task. execute() then runs
 * three steps on the executor: buildBody, then post, then notifyListener. Any exception along the
 * way is logged and turned into a null answer. This covers a JSON error, an I/O error, a non-200
 * status or an answer that is not a JSON object. The listener, if set, hears exactly once per
 * execute. It gets onSuccess for a non-null answer and onError otherwise.
 */
package com.appodeal.ads;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.AdItemListBuilder;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One JSON call to the ad server: POST "host/path" (host is AdSettings.host, or the default API
 * host) with the app, the request, the ad and the device. Runs on the shared executor; the
 * listener hears on the main thread, with the JSON answer or, for an empty or failed answer,
 * onError.
 */
public class RequestTask<R extends AdRequest> {

    /**
     * Both methods run on the main thread; requestId is the request's id, or null when the task
     * has no request.
     */
    public interface RequestListener<R extends AdRequest> {
        void onSuccess(JSONObject response, @Nullable R request, String requestId);

        void onError(@Nullable R request);
    }

    /**
     * This is the builder itself, not a copy, so setters called on it after build() change what a
     * later execute sends.
     */
    private final RequestBuilder<R> params;

    private RequestTask(RequestBuilder<R> params) {
        this.params = params;
    }

    /**
     * Returns at once; the body is rebuilt on each call, so it reflects the consent state at run
     * time.
     */
    public void execute() {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    response = post(buildBody());
                } catch (Exception e) {
                    Log.log(e);
                }
                // Runs on every path, so a failure still reaches the listener as onError.
                notifyListener(response);
            }
        });
    }

    private JSONObject buildBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("app_key", AppodealSettingsHolder.getInstance().getAppKey());
        body.put("sdk", Appodeal.getVersion());
        // putOpt skips null values, so unset optional fields are left out of the body rather than
        // sent as null.
        body.putOpt("ad_type", params.adType);
        if (params.placement != null) {
            body.put("placement_id", params.placement.getId());
        }
        body.putOpt("ad_id", params.adId);
        // With a request, "networks" is always present, as an empty array if the request names
        // none.
        if (params.request != null) {
            body.putOpt("request_id", params.request.getRequestId());
            JSONArray networks = new JSONArray();
            for (Object name : params.request.getNetworkNames()) {
                networks.put(name);
            }
            body.put("networks", networks);
            body.putOpt("extras", params.request.getExtras());
        }
        body.putOpt("show_extras", params.showExtras);
        // Device and user data.
        body.putOpt("ifa", ConsentManager.getAdvertisingId());
        body.put("os_version", Build.VERSION.RELEASE);
        body.put("model", Build.MODEL);
        // Location is added only with a context; lt, lat and lon go in together.
        Location location = params.context != null ? ConsentManager.getLocation(params.context) : null;
        if (location != null) {
            body.put("lt", 1);
            body.put("lat", location.getLatitude());
            body.put("lon", location.getLongitude());
        }
        // Age or gender that is null is left out, so "user_settings" can be an empty object.
        UserData userData = params.context != null ? ConsentManager.getDeviceInfo(params.context) : null;
        if (userData != null) {
            JSONObject userSettings = new JSONObject();
            userSettings.putOpt("age", userData.getAge());
            userSettings.putOpt("gender", userData.getGender());
            body.put("user_settings", userSettings);
        }
        // Keys the consent rules forbid are dropped last, whatever set them.
        ConsentManager.removeRestrictedKeys(body);
        return body;
    }

    /**
     * Returns the JSON answer, or null for an empty one. Throws on a failed call.
     */
    @Nullable
    private JSONObject post(JSONObject body) throws Exception {
        // The URL is host + "/" + path; for example, host H and path "stats" give "H/stats".
        String host = AdSettings.host != null ? AdSettings.host : AdItemListBuilder.getApiHost();
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/" + params.path).openConnection();
        try {
            // 20 * 1000 ms gives 20 seconds, applied separately to connecting and to reading.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            try {
                // The body must be fully written before getResponseCode, which is what sends the
                // request.
                outputStream.write(body.toString().getBytes("UTF-8"));
            } finally {
                outputStream.close();
            }
            // Only 200 counts; any other status, even another 2xx such as 201, throws and leads to
            // onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("Server answered " + connection.getResponseCode() + " on " + params.path);
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try {
                // Reads in 1024-byte chunks until read returns -1, buffering the whole answer in
                // memory.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    result.write(buffer, 0, read);
                }
            } finally {
                inputStream.close();
            }
            // Trimming makes a whitespace-only answer count as empty, giving null. An answer that
            // is not a JSON object makes new JSONObject throw, which execute catches.
            String answer = result.toString("UTF-8").trim();
            return answer.isEmpty() ? null : new JSONObject(answer);
        } finally {
            // Runs on every path, including thrown ones.
            connection.disconnect();
        }
    }

    private void notifyListener(@Nullable final JSONObject response) {
        // Without a listener the answer is dropped.
        if (params.listener == null) {
            return;
        }
        // Moves delivery to the main thread whatever executor thread ran the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    String requestId = params.request != null ? params.request.getRequestId() : null;
                    params.listener.onSuccess(response, params.request, requestId);
                } else {
                    params.listener.onError(params.request);
                }
            }
        });
    }

    /**
     * context, request and path are fixed at construction; the other options start as null and are
     * each optional.
     */
    public static class RequestBuilder<R extends AdRequest> {
        private final Context context;
        @Nullable
        private final R request;
        private final String path;
        @Nullable
        private Placement placement;
        @Nullable
        private RequestListener<R> listener;
        @Nullable
        private String adId;
        @Nullable
        private String adType;
        @Nullable
        private JSONObject showExtras;

        /**
         * A null context is tolerated: buildBody then leaves out location and user settings.
         */
        public RequestBuilder(Context context, @Nullable R request, @NonNull String path) {
            this.context = context;
            this.request = request;
            this.path = path;
        }

        public RequestBuilder<R> setPlacement(@Nullable Placement placement) {
            this.placement = placement;
            return this;
        }

        public RequestBuilder<R> setListener(@Nullable RequestListener<R> listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder<R> setAdId(@Nullable String adId) {
            this.adId = adId;
            return this;
        }

        public RequestBuilder<R> setAdType(@Nullable String adType) {
            this.adType = adType;
            return this;
        }

        public RequestBuilder<R> setShowExtras(@Nullable JSONObject showExtras) {
            this.showExtras = showExtras;
            return this;
        }

        /**
         * Passes this builder itself to the task.
         */
        public RequestTask<R> build() {
            return new RequestTask<>(this);
        }
    }
}
