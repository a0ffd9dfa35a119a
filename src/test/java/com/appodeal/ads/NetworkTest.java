package com.appodeal.ads;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests of one ad network: the app's callbacks of every ad type are recorded by name
 * into events, and an image host serves a PNG at /image.png for native creatives.
 */
public abstract class NetworkTest extends SdkTest {
    protected final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer imageHost;
    protected String image;

    @Before
    public void recordCallbacks() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        imageHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        imageHost.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        imageHost.start();
        image = "http://127.0.0.1:" + imageHost.getAddress().getPort() + "/image.png";
        Native.assetType = Native.MediaAssetType.ALL;
        Native.adType = Native.NativeAdType.Auto;
        Native.adsPerRequest = 1;
        Appodeal.getNativeAdStore().ads.clear();
        Appodeal.getUserSettings().setAge(null).setGender(null);
        // Consent and COPPA stay as an earlier test's init left them unless the answer says.
        server.init = new JSONObject("{\"consent\": true, \"coppa\": false}");
        Appodeal.updateConsent(true);
        Appodeal.setBannerCallbacks(record(BannerCallbacks.class));
        Appodeal.setMrecCallbacks(record(MrecCallbacks.class));
        Appodeal.setInterstitialCallbacks(record(InterstitialCallbacks.class));
        Appodeal.setRewardedVideoCallbacks(record(RewardedVideoCallbacks.class));
        Appodeal.setNativeCallbacks(record(NativeCallbacks.class));
    }

    @After
    public void stopImageHost() {
        imageHost.stop(0);
    }

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> callbacks) {
        return (T) Proxy.newProxyInstance(callbacks.getClassLoader(), new Class[]{callbacks}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        });
    }

    /**
     * The same waterfall entry for each of the ad types.
     */
    void waterfalls(JSONObject network, String... adTypes) {
        for (String adType : adTypes) {
            waterfall(adType, network);
        }
    }

    /**
     * A 30 year old male user whose location the app may read; returns the location.
     */
    Location setUser() {
        Appodeal.getUserSettings().setAge(30).setGender(UserSettings.Gender.MALE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        return location;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void awaitEvent(String event) throws Exception {
        await(() -> events.contains(event));
    }

    /**
     * Waits for the server to hear of a show of each of the ad types.
     */
    void awaitShows(String... adTypes) throws Exception {
        await(() -> server.requests.stream().filter(request -> request.path.equals("show"))
                .map(request -> request.json.optString("ad_type")).collect(Collectors.toSet()).containsAll(Arrays.asList(adTypes)));
    }

    /**
     * Runs the banner waterfall of the networks until it fails; returns the request's errors.
     */
    String bannerErrors(JSONObject... networks) throws Exception {
        waterfall("banner", networks);
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerFailedToLoad");
        return AdViewManager.getCache().getCurrentAd().getErrors().toString();
    }

    /**
     * Shows the banner at the bottom and waits for its impression; returns its view.
     */
    View showBanner() throws Exception {
        awaitEvent("onBannerLoaded");
        Appodeal.show(activity, Appodeal.BANNER_BOTTOM);
        idle(1000);
        awaitEvent("onBannerShown");
        return AdViewManager.currentView;
    }

    /**
     * Shows the MREC in a new MrecView of the activity and waits for its impression; returns its
     * view.
     */
    View showMrec() throws Exception {
        awaitEvent("onMrecLoaded");
        MrecView mrecView = new MrecView(activity);
        activity.addContentView(mrecView, new ViewGroup.LayoutParams(-1, -1));
        Appodeal.show(activity, Appodeal.MREC);
        idle(1000);
        awaitEvent("onMrecShown");
        return mrecView.getChildAt(0);
    }

    /**
     * Takes the loaded native ad, registers it in a view and waits for its impression; returns the
     * ad's title view, which clicks the ad.
     */
    View showNative() throws Exception {
        awaitEvent("onNativeLoaded");
        NativeAd ad = Appodeal.getNativeAds(1).get(0);
        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        view.addView(title);
        activity.addContentView(view, new ViewGroup.LayoutParams(200, 200));
        ad.registerView(view);
        idle(1000);
        awaitEvent("onNativeShown");
        return title;
    }
}
