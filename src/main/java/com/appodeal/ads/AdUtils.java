package com.appodeal.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.appodeal.ads.utils.AdItemListBuilder;
import com.appodeal.ads.utils.AdvertisingIdFetcher;
import com.appodeal.ads.utils.CacheUtils;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TrackingConfig;
import com.appodeal.ads.utils.TrackingUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers shared by the SDK: threads, device and network state, views, reflection, streams, URLs.
 */
public class AdUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Whether a consent answer is handed to the networks here: only while GDPR applies to the
     * user (outside it the networks keep their own default). A field, so it can be swapped.
     */
    public static DeviceSupport deviceSupport = new DeviceSupport();

    public static class DeviceSupport {
        public boolean isSupported() {
            return ConsentManager.isGdprApplicable();
        }
    }

    public static class NetworkState {
        /**
         * Connected through Wi-Fi, Ethernet or a 3.5G-or-better mobile network.
         */
        public final boolean isFast;

        NetworkState(boolean isFast) {
            this.isFast = isFast;
        }
    }

    @Nullable
    private static String userAgent;
    @Nullable
    private static volatile AdvertisingIdFetcher.AdvertisingInfo advertisingInfo;
    private static final Map<Activity, Configuration> configurations = new WeakHashMap<>();

    // Threads

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Always posts to the main thread, so the runnable runs after the current work.
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    /**
     * Queues a view task on the main thread.
     */
    public static void runTask(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // Device and app

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                Log.log(e);
            }
            if (userAgent == null) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }

    public static NetworkState getNetworkState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return new NetworkState(false);
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_WIMAX:
                    return new NetworkState(true);
                case ConnectivityManager.TYPE_MOBILE:
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return new NetworkState(true);
                        default:
                            return new NetworkState(false);
                    }
                default:
                    return new NetworkState(false);
            }
        } catch (Exception e) {
            // Without ACCESS_NETWORK_STATE the connection counts as slow.
            Log.log(e);
            return new NetworkState(false);
        }
    }

    /**
     * The newest last-known location of any enabled provider; null without a location permission.
     */
    @Nullable
    public static Location getLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location newest = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
        return newest;
    }

    /**
     * The last advertising info fetched. The first call off the main thread fetches it; on the main
     * thread a fetch is started and an empty info (no id) is returned until it arrives.
     */
    @NonNull
    public static AdvertisingIdFetcher.AdvertisingInfo getAdvertisingInfo(Context context) {
        if (advertisingInfo == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                advertisingInfo = AdvertisingIdFetcher.fetchAdvertisingInfo(context);
            } else {
                AdvertisingIdFetcher.execute(context, new AdvertisingIdFetcher.Callback() {
                    @Override
                    public void onResult(@NonNull AdvertisingIdFetcher.AdvertisingInfo info) {
                        advertisingInfo = info;
                    }
                }, null);
                return new AdvertisingIdFetcher.AdvertisingInfo();
            }
        }
        return advertisingInfo;
    }

    @Nullable
    public static String getAdvertisingId(Context context) {
        return context != null ? getAdvertisingInfo(context).getId() : null;
    }

    public static boolean isAdsDisabled() {
        return Appodeal.adsDisabled;
    }

    /**
     * True when the network's dex file ("&lt;name&gt;.dx") is in the app's assets.
     */
    public static boolean canLoadDex(Context context, String name) {
        try {
            String[] assets = context.getAssets().list("");
            if (assets != null) {
                for (String asset : assets) {
                    if (asset.equals(name + ".dx")) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            Log.log(e);
        }
        return false;
    }

    /**
     * Tells the developer about an integration error with a toast.
     */
    public static void showError(final Context context, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Activities and views

    /**
     * True for an activity an ad can be shown over: present, not finishing, not destroyed.
     */
    public static boolean canShow(@Nullable Activity activity) {
        return activity != null
                && !activity.isFinishing()
                && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * True once the activity can take a window of its own: it can show ads and its window is
     * attached (has a token).
     */
    public static boolean isActivityValid(@Nullable Activity activity) {
        return canShow(activity) && activity.getWindow() != null
                && activity.getWindow().getDecorView().getWindowToken() != null;
    }

    /**
     * True when the activity's configuration differs from the one seen at the last call for it;
     * the first call only records it.
     */
    public static boolean hasConfigurationChanged(Activity activity) {
        Configuration current = new Configuration(activity.getResources().getConfiguration());
        synchronized (configurations) {
            Configuration previous = configurations.put(activity, current);
            return previous != null && previous.diff(current) != 0;
        }
    }

    /**
     * True when the screen is on and at least half of the view is on screen.
     */
    public static boolean isVisible(@Nullable Context context, @Nullable View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && !powerManager.isScreenOn()) {
                return false;
            }
        }
        Rect visible = new Rect();
        return view.getGlobalVisibleRect(visible)
                && 2L * visible.width() * visible.height() >= (long) view.getWidth() * view.getHeight();
    }

    public static boolean getThemeBoolean(Context context, int theme, int attribute) {
        TypedArray values = context.obtainStyledAttributes(theme, new int[]{attribute});
        try {
            return values.getBoolean(0, false);
        } finally {
            values.recycle();
        }
    }

    public static boolean hasThemeAttribute(Context context, int theme, int attribute) {
        TypedArray values = context.obtainStyledAttributes(theme, new int[]{attribute});
        try {
            return values.hasValue(0);
        } finally {
            values.recycle();
        }
    }

    /**
     * A drawable of a Base64 PNG, mirrored left to right if asked, tinted with the color unless it
     * is 0, and turned by the given degrees.
     */
    public static BitmapDrawable createBitmapDrawable(Context context, String base64Png, boolean mirror, int tintColor, float degrees) {
        byte[] bytes = Base64.decode(base64Png, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (mirror || degrees != 0) {
            Matrix matrix = new Matrix();
            if (mirror) {
                matrix.preScale(-1, 1);
            }
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        if (tintColor != 0) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * Opens the url (a web page, a store page...) in the app that handles it, then posts done to
     * the main thread whether or not it opened. Returns the url, or null when nothing opened it.
     */
    @Nullable
    public static String openUrl(Context context, String url, @Nullable Runnable done) {
        String opened = startView(context, url) ? url : null;
        if (done != null) {
            post(done);
        }
        return opened;
    }

    /**
     * Opens the first of the urls that an app handles, then posts done to the main thread. Returns
     * that url, or null when none opened.
     */
    @Nullable
    public static String openUrl(Context context, JSONArray urls, @Nullable Runnable done) {
        String opened = null;
        for (int i = 0; i < urls.length() && opened == null; i++) {
            String url = urls.optString(i, null);
            if (startView(context, url)) {
                opened = url;
            }
        }
        if (done != null) {
            post(done);
        }
        return opened;
    }

    private static boolean startView(Context context, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }

    /**
     * Saves the first frame of a video file as a PNG in the media cache and returns its path, or
     * null if no frame could be read.
     */
    @Nullable
    public static String saveVideoFrame(Uri videoUri, String name) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri.getPath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            File file = new File(CacheUtils.getCacheDir(Appodeal.context),
                    String.format("%s_%s.png", name, Integer.toHexString(videoUri.toString().hashCode())));
            OutputStream out = new FileOutputStream(file);
            try {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.log(e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.log(e);
            }
        }
    }

    // Reflection

    /**
     * True when every class can be loaded; also true for none.
     */
    public static boolean classesExist(@Nullable String[] classNames) {
        if (classNames != null) {
            for (String className : classNames) {
                try {
                    Class.forName(className, false, AdUtils.class.getClassLoader());
                } catch (Throwable e) {
                    return false;
                }
            }
        }
        return true;
    }

    @Nullable
    public static Object getStaticValue(Class<?> type, String fieldName) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Calls a method of the class (a static one ignores the target).
     */
    @Nullable
    public static Object invokeMethod(Class<?> type, @Nullable Object target, String name, Pair<Class, Object>... parameters) throws Exception {
        return ReflectionUtils.invokeMethod(type, target, name, parameters);
    }

    @Nullable
    public static Object callMethod(Object target, String name, Pair<Class, Object>[] parameters) throws Exception {
        return ReflectionUtils.invokeMethod(target, name, parameters);
    }

    // Text, streams and URLs

    /**
     * "unity_ads" gives "Unity Ads".
     */
    public static String formatName(@Nullable String name) {
        if (name == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String word : name.split("[_\\- ]+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    /**
     * The readable name of an ad type code, e.g. 128 gives "Rewarded Video".
     */
    public static String formatId(int adType) {
        String name = AdTypeConverter.convert(adType);
        return name != null ? formatName(name) : String.valueOf(adType);
    }

    /**
     * The value as a string, or null when the key is absent or null (optString would give "" or
     * "null").
     */
    @Nullable
    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * The trimmed text of an XML node (CDATA included), or null.
     */
    @Nullable
    public static String getNodeText(@Nullable Node node) {
        String text = node != null ? node.getTextContent() : null;
        return text != null ? text.trim() : null;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
        }
        return result.toString("UTF-8");
    }

    /**
     * Reads a body whose first line is a number (e.g. the price): gives the rest and that number.
     * Without a number on the first line, the whole stream is the body and the number is 0.
     */
    public static Pair<String, Integer> readStreamWithStatus(InputStream inputStream) throws IOException {
        String response = readStream(inputStream);
        int lineEnd = response.indexOf('\n');
        String firstLine = (lineEnd >= 0 ? response.substring(0, lineEnd) : response).trim();
        try {
            int status = Integer.parseInt(firstLine);
            return new Pair<>(lineEnd >= 0 ? response.substring(lineEnd + 1) : "", status);
        } catch (NumberFormatException e) {
            return new Pair<>(response, 0);
        }
    }

    /**
     * An absolute url as it is; a path is put under the API host.
     */
    public static URL buildUrl(String path) throws MalformedURLException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return new URL(path);
        }
        String host = AdSettings.host != null ? AdSettings.host : AdItemListBuilder.getApiHost();
        return new URL(host + "/" + path);
    }

    /**
     * Adds the app and device parameters and the ad type to the url ("top" urls).
     */
    public static String appendTopParams(Context context, int adType, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendDeviceParams(context, builder);
        String adTypeName = AdTypeConverter.convert(adType);
        if (adTypeName != null) {
            builder.appendQueryParameter("ad_type", adTypeName);
        }
        return builder.build().toString();
    }

    /**
     * Adds the app and device parameters and the request's parameters to the url ("top" urls).
     */
    public static String prepareTopUrl(Context context, @Nullable JSONObject topParams, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendDeviceParams(context, builder);
        if (topParams != null) {
            Iterator<String> keys = topParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!topParams.isNull(key)) {
                    builder.appendQueryParameter(key, topParams.optString(key));
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * The advertising id is the zero id while consent restricts it.
     */
    private static void appendDeviceParams(Context context, Uri.Builder builder) {
        builder.appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("sdk", Appodeal.getVersion())
                .appendQueryParameter("os", "android")
                .appendQueryParameter("osv", Build.VERSION.RELEASE)
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("coppa", Privacy.isCoppa() ? "1" : "0");
        String advertisingId = ConsentManager.getAdvertisingId();
        if (advertisingId != null) {
            builder.appendQueryParameter("ifa", advertisingId);
        }
    }

    public static void trackUrl(String url, TrackingConfig config) {
        TrackingUtils.track(Appodeal.context, url, config.timeout);
    }
}
