/*
 * Loads an ad response as raw text from a URL on a background executor and returns it to a
 * listener on the main thread. One constructor takes a ready URL. The other builds a native-ad
 * request URL from app and zone identifiers, device details and consent and COPPA state. Only
 * outside COPPA does it also add the advertising ID, plus location and user data taken from the ad
 * object's network. Both constructors set up the same main-looper Handler. execute queues run,
 * which posts one success or failure message that the handler turns into onLoaded or onError.
 */
package com.appodeal.ads.networks.fetch;

import android.app.Activity;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.ConsentManager;
import com.appodeal.ads.UserData;
import com.appodeal.ads.Privacy;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class UrlAdFetcher<AdRequestType extends AdRequest, AdObjectType extends AdObject<AdRequestType, ?, ?>> implements Runnable {

    private final UrlAdListener<AdRequestType> listener;
    @VisibleForTesting
    String url;
    private final int MSG_FAILURE = 0;
    private final int MSG_SUCCESS = 1;
    private final Handler handler;

    public interface UrlAdListener<AdRequestType extends AdRequest> {

        void onLoaded(AdRequestType adRequest, String data);

        void onError(AdRequestType adRequest, @Nullable LoadingError error);
    }

    public UrlAdFetcher(UrlAdListener<AdRequestType> listener, final AdRequestType adRequest, String url) {
        this.listener = listener;
        this.url = url;
        // Main-looper handler so callbacks run on the main thread; the second constructor repeats
        // the same message handling.
        handler = new Handler(Looper.getMainLooper()) {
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
                                // A null success payload becomes IncorrectAdunit.
                                listener.onError(adRequest, LoadingError.IncorrectAdunit);
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * Builds the request URL itself instead of taking one; adCount is sent as the adcount
     * parameter.
     */
    public UrlAdFetcher(Activity activity, UrlAdListener<AdRequestType> listener, final AdRequestType adRequest, AdObjectType adObject, String appToken, String zoneId, int adCount) {
        this.listener = listener;
        String bundleId = activity.getPackageName();
        // Uri.Builder percent-encodes each appended value, so tokens and model names need no
        // manual escaping.
        Uri.Builder builder = Uri.parse("https://api.pubnative.net/api/v3/native").buildUpon();
        // Fixed parameters cover the asset field list, the al and mf values, OS version, model and
        // language, and coppa as 1 when COPPA applies, else 0.
        builder.appendQueryParameter("apptoken", appToken)
                .appendQueryParameter("zoneid", zoneId)
                .appendQueryParameter("bundleid", bundleId)
                .appendQueryParameter("os", "android")
                .appendQueryParameter("osver", Build.VERSION.RELEASE)
                .appendQueryParameter("af", "title,description,icon,banner,cta,rating")
                .appendQueryParameter("al", "m")
                .appendQueryParameter("mf", "contentinfo")
                .appendQueryParameter("locale", Locale.getDefault().getLanguage())
                .appendQueryParameter("devicemodel", Build.MODEL)
                .appendQueryParameter("adcount", String.valueOf(adCount))
                .appendQueryParameter("coppa", Privacy.isCoppa() ? "1" : "0");

        // dnt is 1 when consent is limited, otherwise 0; it is always present.
        if (!ConsentManager.isLimited()) {
            builder.appendQueryParameter("dnt", "0");
        } else {
            builder.appendQueryParameter("dnt", "1");
        }

        // Under COPPA none of the advertising ID, location or user data below is added.
        if (!Privacy.isCoppa()) {
            builder.appendQueryParameter("gid", ConsentManager.getAdvertisingId());

            Location location = adObject.getNetwork().getLocation(activity);
            UserData userData = adObject.getNetwork().getUserData(activity);

            // Device location wins, and user data coordinates are used only when no location is
            // available, each added only if non-null. Example: no Location and user data with
            // latitude 52.5 but no longitude adds lat=52.5 alone.
            if (location != null) {
                builder.appendQueryParameter("lat", String.valueOf(location.getLatitude()));
                builder.appendQueryParameter("long", String.valueOf(location.getLongitude()));
            } else if (userData != null) {
                if (userData.getLatitude() != null) {
                    builder.appendQueryParameter("lat", String.valueOf(userData.getLatitude()));
                }

                if (userData.getLongitude() != null) {
                    builder.appendQueryParameter("long", String.valueOf(userData.getLongitude()));
                }
            }

            if (userData != null) {
                UserSettings.Gender gender = userData.getGender();
                if (gender != null) {
                    // Only FEMALE and MALE map to f and m; any other gender adds no parameter.
                    switch (gender) {
                        case FEMALE:
                            builder.appendQueryParameter("gender", "f");
                            break;
                        case MALE:
                            builder.appendQueryParameter("gender", "m");
                            break;
                    }
                }
                Integer age = userData.getAge();
                if (age != null) {
                    builder.appendQueryParameter("age", String.valueOf(age));
                }

                String ip = userData.getIp();
                // With an IP known, the User-Agent, srvi=1 and the IP are added together; without
                // one, none of the three is sent.
                if (ip != null) {
                    builder.appendQueryParameter("ua", AdUtils.getUserAgent(Appodeal.context));
                    builder.appendQueryParameter("srvi", "1");
                    builder.appendQueryParameter("ip", ip);
                }
            }
        }

        // The URL is fixed here and run never rebuilds it, so later consent or COPPA changes do
        // not affect this fetcher.
        this.url = builder.build().toString();

        handler = new Handler(Looper.getMainLooper()) {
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
        // A null or malformed url makes the URL constructor throw, which is reported as
        // InternalError below.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20 * 1000);
            // 20 s connect and read timeouts; exceeding either throws and ends in InternalError.
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("User-Agent", AdUtils.getUserAgent(Appodeal.context));

            String response = AdUtils.readStream(connection.getInputStream());
            // A null, empty or single-space body is NoFill; any other text is passed through
            // unparsed.
            if (response == null || response.isEmpty() || response.equals(" ")) {
                handler.obtainMessage(MSG_FAILURE, LoadingError.NoFill).sendToTarget();
                return;
            }
            handler.obtainMessage(MSG_SUCCESS, response).sendToTarget();
        } catch (Exception e) {
            Log.log(e);
            // Logged and reported as InternalError; finally still disconnects.
            handler.obtainMessage(MSG_FAILURE, LoadingError.InternalError).sendToTarget();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
