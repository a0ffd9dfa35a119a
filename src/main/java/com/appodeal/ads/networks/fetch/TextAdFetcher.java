/*
 * Fetches a plain-text ad body from a URL on a background executor. Optionally, it rejects the
 * body when a number read with it falls below a minimum price. The constructor looks up the user's
 * IP from the ad object's network and builds a main-looper Handler. execute queues run, which
 * sends the User-Agent and, outside COPPA mode, the IP as headers. run then posts one success or
 * failure message, which the handler turns into onLoaded with the raw text, or onError.
 */
package com.appodeal.ads.networks.fetch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.UserData;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TextAdFetcher<AdRequestType extends AdRequest, AdObjectType extends AdObject<AdRequestType, ?, ?>> implements Runnable {

    private final TextAdListener<AdRequestType> listener;
    private final String url;
    private final int MSG_FAILURE = 0;
    private final int MSG_SUCCESS = 1;
    /**
     * A value of 0 or less turns the price check off; above 0 the body is read together with its
     * accompanying number.
     */
    private final int minPrice;

    /**
     * Set once in the constructor from the network's user data; stays null when that data is
     * absent.
     */
    private String ip;
    private final Handler handler;

    public interface TextAdListener<AdRequestType extends AdRequest> {

        void onLoaded(AdRequestType adRequest, String data);

        void onError(AdRequestType adRequest, @Nullable LoadingError error);
    }

    public TextAdFetcher(Activity activity, TextAdListener<AdRequestType> listener, final AdRequestType adRequest, AdObjectType adObject, String url, Integer minPrice) {
        this.listener = listener;
        this.url = url;
        // Unboxed here, so the caller must pass a non-null value.
        this.minPrice = minPrice;
        UserData userData = adObject.getNetwork().getUserData(activity);
        if (userData != null) {
            ip = userData.getIp();
        }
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
                            String data = (String) msg.obj;
                            if (data != null) {
                                listener.onLoaded(adRequest, data);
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
            // The User-Agent string is URL-encoded in UTF-8 before use as the header value, so for
            // example spaces become plus signs.
            connection.setRequestProperty("User-Agent", URLEncoder.encode(AdUtils.getUserAgent(Appodeal.context), "utf-8"));
            // IP is sent only when COPPA is off and an IP was found; a null or empty IP skips the
            // header.
            if (!Privacy.isCoppa() && !TextUtils.isEmpty(ip)) {
                connection.setRequestProperty("IP", ip);
            }

            String res;
            if (minPrice > 0) {
                // The number read with the body must reach minPrice, otherwise the request is cancelled
                Pair<String, Integer> response = AdUtils.readStreamWithStatus(connection.getInputStream());
                res = response.first;
                // Example: with minPrice 5, a returned number of 3 ends the request with Canceled
                // and discards the body; 5 or more goes on to the body checks.
                if (response.second < minPrice) {
                    handler.obtainMessage(MSG_FAILURE, LoadingError.Canceled).sendToTarget();
                    return;
                }
            } else {
                res = AdUtils.readStream(connection.getInputStream());
            }

            // A blank, single-space or literal NoAd body is NoFill.
            if (res == null || res.isEmpty() || res.equals(" ") || res.equals("NoAd")) {
                handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                return;
            }
            handler.obtainMessage(MSG_SUCCESS, res).sendToTarget();
        } catch (Exception e) {
            Log.log(e);
            // Any exception, including a failed encode or read, is logged and reported as
            // InternalError.
            handler.obtainMessage(MSG_FAILURE, LoadingError.InternalError).sendToTarget();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
