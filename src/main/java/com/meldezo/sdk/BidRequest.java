package com.meldezo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One bid round. Off the main thread it collects the request info of every registered adapter
 * named by an ad unit's "status", posts it with the app key to the bidding url, and then, on the
 * main thread, hands the winning ad to the adapter that sent the winning request info.
 * <p>
 * Request: {"app_key", "ad_type", "request_info": [...]}. Answer: {"winner": index into
 * request_info, "ecpm", "ad": JSON for the adapter's load method, optional "url", "video_tag",
 * "age_restrictions", "impression_url", "click_url", "error_url"}. An empty answer is no bid.
 */
abstract class BidRequest implements Runnable {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final Activity activity;
    private final String url;
    private final List<JSONObject> adUnits;
    private final String appKey;
    private final String adType;
    /**
     * The request info that won and the server's answer, set before load is called.
     */
    JSONObject winnerInfo;
    JSONObject answer;

    BidRequest(@NonNull Activity activity, @NonNull String url, @NonNull List<JSONObject> adUnits,
               String appKey, @NonNull String adType) {
        this.activity = activity;
        this.url = url;
        this.adUnits = adUnits;
        this.appKey = appKey;
        this.adType = adType;
    }

    void start() {
        executor.execute(this);
    }

    /**
     * Returns the adapter's request info for this ad type.
     */
    abstract JSONArray getRequestInfo(InternalAdapterInterface adapter, JSONObject settings);

    /**
     * Loads the winning ad through its adapter, on the main thread.
     */
    abstract void load(InternalAdapterInterface adapter, JSONObject ad) throws Exception;

    /**
     * Reports a failed round, on the main thread.
     */
    abstract void onFailed(AdError adError);

    @Override
    public void run() {
        final List<InternalAdapterInterface> bidders = new ArrayList<>();
        final JSONArray requestInfo = new JSONArray();
        JSONObject result = null;
        try {
            for (JSONObject adUnit : adUnits) {
                InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(adUnit.optString("status"));
                if (adapter == null) {
                    continue;
                }
                JSONArray info = getRequestInfo(adapter, adUnit);
                for (int i = 0; i < info.length(); i++) {
                    requestInfo.put(info.get(i));
                    bidders.add(adapter);
                }
            }
            // Without any request info there is nothing to bid on, so the server is not asked.
            if (requestInfo.length() > 0) {
                JSONObject body = new JSONObject();
                body.put("app_key", appKey);
                body.put("ad_type", adType);
                body.put("request_info", requestInfo);
                String response = send(url, body.toString());
                if (!TextUtils.isEmpty(response)) {
                    result = new JSONObject(response);
                }
            }
        } catch (Exception e) {
            Log.e("MeldeZo", "Bid request failed", e);
            postFailed(AdError.InternalError);
            return;
        }
        final JSONObject bid = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bid == null) {
                    onFailed(AdError.NoFill);
                    return;
                }
                try {
                    int winner = bid.getInt("winner");
                    winnerInfo = requestInfo.getJSONObject(winner);
                    answer = bid;
                    load(bidders.get(winner), bid.getJSONObject("ad"));
                } catch (Exception e) {
                    Log.e("MeldeZo", "Bid answer can't be loaded", e);
                    onFailed(AdError.InternalError);
                }
            }
        });
    }

    private void postFailed(final AdError adError) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(adError);
            }
        });
    }

    /**
     * Fires a tracking url of the answer, if it has one, off the main thread.
     */
    void track(String key, @Nullable final String query) {
        final String trackingUrl = answer != null ? answer.optString(key) : null;
        if (TextUtils.isEmpty(trackingUrl)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(query != null ? trackingUrl + "?" + query : trackingUrl, null);
                } catch (Exception e) {
                    Log.e("MeldeZo", "Tracking failed", e);
                }
            }
        });
    }

    /**
     * Posts the body, or gets the url when there is none, and returns the response text (empty
     * when the server has no content).
     */
    private static String send(String url, @Nullable String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body.getBytes("UTF-8"));
                outputStream.close();
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return "";
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("Response code " + code);
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, read);
            }
            inputStream.close();
            return result.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
