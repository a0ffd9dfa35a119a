/*
 * Downloads an ad response on a background executor and hands the body, all response headers and
 * the current settings to a HeaderAdResponse. The result reaches the listener on the main thread.
 * execute queues run, and run posts one success or failure message to a main-looper Handler built
 * in the constructor. The handler calls onLoaded, which also receives the request URL, or onError.
 */
package com.appodeal.ads.networks.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.utils.HeaderAdResponse;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HeaderAdFetcher<AdRequestType> implements Runnable {

    private final HeaderAdListener<AdRequestType> listener;
    private final Handler handler;
    @VisibleForTesting
    public final String url;
    private final int MSG_FAILURE = 0;
    private final int MSG_SUCCESS = 1;

    public interface HeaderAdListener<AdRequestType> {

        void onLoaded(AdRequestType adRequest, HeaderAdResponse data, String requestUrl);

        void onError(AdRequestType adRequest, @Nullable LoadingError error);
    }

    public HeaderAdFetcher(HeaderAdListener<AdRequestType> listener, final AdRequestType adRequest, String url) {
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
                            HeaderAdResponse response = (HeaderAdResponse) msg.obj;
                            if (response != null) {
                                listener.onLoaded(adRequest, response, url);
                            } else {
                                // A null success payload is reported as IncorrectAdunit.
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
        // No URL: fail with IncorrectAdunit before any network work.
        if (url == null) {
            handler.obtainMessage(MSG_FAILURE, LoadingError.IncorrectAdunit).sendToTarget();
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 20 s connect and read timeouts; exceeding either throws and yields InternalError.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("User-Agent", AdUtils.getUserAgent(Appodeal.context));

            // Headers are taken before the body, and the whole map is passed to HeaderAdResponse.
            Map<String, List<String>> headers = connection.getHeaderFields();
            String response = AdUtils.readStream(connection.getInputStream());
            // A null, empty or single-space body is NoFill.
            if (response == null || response.isEmpty() || response.equals(" ")) {
                handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                return;
            }
            // Parsing happens here on the worker thread; if the HeaderAdResponse constructor
            // throws, the catch below reports InternalError.
            HeaderAdResponse headerAdResponse = new HeaderAdResponse(response, headers, AppodealSettingsHolder.getInstance().getSettings());
            handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, headerAdResponse));
        } catch (Exception e) {
            Log.log(e);
            // Logged, then reported as InternalError; finally still disconnects.
            handler.obtainMessage(MSG_FAILURE, LoadingError.InternalError).sendToTarget();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
