/*
 * Requests a JSON ad from a URL on a background executor. It delivers the first ad's markup and
 * size as a Pair of HTML and a width/height Pair. execute queues run, which posts one success or
 * failure message to a Handler on the main looper. That handler is created in the constructor with
 * the request captured, and it turns the message into onLoaded or onError. No request headers are
 * set.
 */
package com.appodeal.ads.networks.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonAdFetcher<AdRequestType extends AdRequest> implements Runnable {

    private final JsonAdListener<AdRequestType> listener;
    private final String url;
    private final int MSG_FAILURE = 0;
    private final int MSG_SUCCESS = 1;
    private final Handler handler;

    public interface JsonAdListener<AdRequestType extends AdRequest> {

        /**
         * data.first is the ad markup; data.second holds width, then height.
         */
        void onLoaded(AdRequestType adRequest, Pair<String, Pair<Integer, Integer>> data);

        void onError(AdRequestType adRequest, @Nullable LoadingError error);
    }

    public JsonAdFetcher(JsonAdListener<AdRequestType> listener, final AdRequestType adRequest, String url) {
        this.listener = listener;
        this.url = url;
        //noinspection unchecked
        handler = new Handler(Looper.getMainLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                if (listener != null) {
                    switch (msg.what) {
                        case MSG_FAILURE:
                            listener.onError(adRequest, (LoadingError) msg.obj);
                            break;

                        case MSG_SUCCESS:
                            Pair<String, Pair<Integer, Integer>> data = (Pair<String, Pair<Integer, Integer>>) msg.obj;
                            if (data != null) {
                                listener.onLoaded(adRequest, data);
                            } else {
                                // A success message without a payload becomes IncorrectAdunit.
                                listener.onError(adRequest, LoadingError.IncorrectAdunit);
                            }
                            break;
                    }
                }
            }
        };
    }

    public void execute() {
        TaskExecutor.executor.execute(this);
    }

    @Override
    public void run() {
        // Null URL: IncorrectAdunit, and no connection is opened.
        if (url == null) {
            handler.obtainMessage(MSG_FAILURE, LoadingError.IncorrectAdunit).sendToTarget();
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);

            String response = AdUtils.readStream(connection.getInputStream());
            // A null, empty or single-space body is NoFill.
            if (response == null || response.isEmpty() || response.equals(" ")) {
                handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                return;
            }

            JSONObject data = new JSONObject(response);
            // Both keys are required; a body lacking either is NoFill rather than an error.
            if (data.has("status") && data.has("ads")) {
                String status = data.getString("status");
                JSONArray ads = data.getJSONArray("ads");
                // Any status other than exactly ok, or an empty ads array, is NoFill.
                if (!status.equals("ok") || ads.length() == 0) {
                    handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                    return;
                }
                // Only the first ad is used. Example:
                // {"status":"ok","ads":[{"content":"<div/>","width":320,"height":50}]} yields
                // ("<div/>", (320, 50)). A missing content, width or height throws and becomes
                // InternalError.
                JSONObject jsonAd = ads.getJSONObject(0);

                String html = jsonAd.getString("content");
                int width = jsonAd.getInt("width");
                int height = jsonAd.getInt("height");
                Pair<Integer, Integer> dimens = new Pair<>(width, height);
                Pair<String, Pair<Integer, Integer>> result = new Pair<>(html, dimens);
                handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, result));
            } else {
                handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
            }
        } catch (Exception e) {
            Log.log(e);
            // Logged and reported as InternalError; the connection is still closed in finally.
            handler.obtainMessage(MSG_FAILURE, LoadingError.InternalError).sendToTarget();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
