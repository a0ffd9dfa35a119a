/*
 * Sends a string as the UTF-8 JSON body of one HTTP POST each time it runs, then reads and
 * discards the response. Any failure, such as a malformed URL, a timeout or an error status, is
 * logged and not rethrown. The connection is disconnected in finally whenever one was created.
 */
package com.appodeal.ads.utils;

import com.appodeal.ads.AdUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpPostTask implements Runnable {

    private final String body;
    private final String url;

    public HttpPostTask(String body, String url) {
        this.body = body;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 20 seconds each, for connecting and for reading.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8"); //JSON
            // Needed before getOutputStream, which throws without it, so that a request body can
            // be written.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(body.getBytes(Charset.forName("UTF-8")));
            wr.flush();
            wr.close();

            //Get Response
            // The response is read through but not used. An HTTP error status makes getInputStream
            // throw, and that is only logged.
            AdUtils.readStream(connection.getInputStream());
        } catch (Exception e) {
            Log.log(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
