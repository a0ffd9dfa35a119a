/*
 * Fetches one HTML ad over HTTP on a background executor and reports the outcome to a listener on
 * the main thread. execute queues run, which sends an optional cookie and captures the server's
 * Set-Cookie header. When JSON format is on, run pulls the first ad's HTML, size and tracking URLs
 * into an HtmlAdResponse. Each run posts one message to a main-looper Handler built in the
 * constructor. That handler turns it into an onLoaded or onError call for the request captured
 * there, if a listener was given.
 */
package com.appodeal.ads.networks.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookieAdFetcher<AdRequestType extends AdRequest> implements Runnable {

    private final CookieAdListener<AdRequestType> listener;
    private final String url;
    private final String cookie;
    private final boolean jsonFormat;
    private final Handler handler;
    /**
     * Message codes shared between run and the handler; MSG_SUCCESS carries an HtmlAdResponse,
     * MSG_FAILURE a LoadingError or null.
     */
    private final int MSG_FAILURE = 0;
    private final int MSG_SUCCESS = 1;

    public interface CookieAdListener<AdRequestType extends AdRequest> {

        void onLoaded(AdRequestType adRequest, HtmlAdResponse data);

        void onError(AdRequestType adRequest, @Nullable LoadingError error);
    }

    public CookieAdFetcher(CookieAdListener<AdRequestType> listener, final AdRequestType adRequest, String url, String cookie, boolean jsonFormat) {
        this.listener = listener;
        this.url = url;
        this.cookie = cookie;
        this.jsonFormat = jsonFormat;
        // Bound to the main looper so listener callbacks run on the main thread while run works on
        // an executor thread; adRequest is captured here and passed back unchanged with every
        // result.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // With no listener, results are dropped silently.
                if (listener != null) {
                    switch (msg.what) {
                        case MSG_FAILURE:
                            listener.onError(adRequest, (LoadingError) msg.obj);
                            break;

                        case MSG_SUCCESS:
                            HtmlAdResponse data = (HtmlAdResponse) msg.obj;
                            if (data != null) {
                                listener.onLoaded(adRequest, data);
                            } else {
                                // A success message with no payload is reported as
                                // IncorrectAdunit.
                                listener.onError(adRequest, LoadingError.IncorrectAdunit);
                            }
                            break;
                    }
                }
            }
        };
    }

    public void execute() {
        // Only the network work in run leaves the calling thread; the result comes back through
        // the handler.
        TaskExecutor.executor.execute(this);
    }

    @Override
    public void run() {
        // A null URL fails fast with IncorrectAdunit without opening a connection.
        if (url == null) {
            handler.obtainMessage(MSG_FAILURE, LoadingError.IncorrectAdunit).sendToTarget();
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 20 000 ms (20 s); a timeout surfaces as an
            // exception and ends in InternalError.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("User-Agent", AdUtils.getUserAgent(Appodeal.context));
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }

            // Reading a header makes the connection perform the request; the Set-Cookie value may
            // be null and is stored on the response as is.
            String setCookie = connection.getHeaderField("Set-Cookie");
            String response = AdUtils.readStream(connection.getInputStream());
            if (jsonFormat) {
                // An empty or single-space body means no ad, so NoFill is reported.
                if (response == null || response.isEmpty() || response.equals(" ")) {
                    handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                    return;
                }

                JSONObject data = new JSONObject(response);
                // Expected shape: ads.ad is an array, and only its first element and that
                // element's first creative are used; a missing key or an empty creative array
                // throws and becomes InternalError.
                JSONArray ads = data.getJSONObject("ads").getJSONArray("ad");
                if (ads.length() == 0) {
                    handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                    return;
                }
                JSONObject ad = ads.getJSONObject(0);

                JSONArray creatives = ad.getJSONArray("creative");
                JSONObject creative = creatives.getJSONObject(0);

                JSONObject trackerUrls = creative.getJSONObject("tracking");
                String impTrackerUrl = trackerUrls.getString("impression");
                String clickUrl = trackerUrls.getString("click");

                HtmlAdResponse htmlAdResponse = new HtmlAdResponse();

                htmlAdResponse.cookie = setCookie;
                htmlAdResponse.impressionUrl = impTrackerUrl;
                htmlAdResponse.clickUrl = clickUrl;

                String html = ad.getString("html");

                // HTML that is blank or still holds the INSERT_RANDOM_NUMBER_HERE placeholder is
                // treated as NoFill; width and height are read only after this check passes.
                if (html != null && !html.isEmpty() && !html.equals(" ") && !html.contains("INSERT_RANDOM_NUMBER_HERE")) {
                    int width = creative.getInt("width");
                    int height = creative.getInt("height");
                    htmlAdResponse.html = html;
                    htmlAdResponse.width = width;
                    htmlAdResponse.height = height;
                    handler.obtainMessage(MSG_SUCCESS, htmlAdResponse).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                }

            } else {
                // Without JSON format the body is read but not used, and the failure carries no
                // error object, so onError receives null.
                handler.obtainMessage(MSG_FAILURE).sendToTarget();
            }
        } catch (Exception e) {
            Log.log(e);
            // Any exception, including JSON parsing errors, is logged and mapped to InternalError.
            handler.obtainMessage(MSG_FAILURE, LoadingError.InternalError).sendToTarget();
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, including the early returns above.
                connection.disconnect();
            }
        }
    }
}
