package com.appodeal.ads.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.AdUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls tracking URLs (impressions, clicks) and forgets them: the answer is not read.
 */
public class TrackingUtils {

    /**
     * Sends a GET to the url on TaskExecutor. A failure is only logged.
     *
     * @param timeout connect and read timeout, each, in ms; 0 or less means 20 s
     */
    public static void track(@Nullable final Context context, final String url, final long timeout) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    int timeoutMs = timeout > 0 ? (int) Math.min(timeout, Integer.MAX_VALUE) : 20 * 1000;
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeoutMs);
                    connection.setReadTimeout(timeoutMs);
                    if (context != null) {
                        connection.setRequestProperty("User-Agent", AdUtils.getUserAgent(context));
                    }
                    int code = connection.getResponseCode();
                    if (code < 200 || code > 399) {
                        Log.log("Tracking", "Error", String.format("%s answered %s", url, code));
                    }
                } catch (Exception e) {
                    Log.log(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
