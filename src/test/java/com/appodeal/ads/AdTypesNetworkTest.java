package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.AdItemListBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the network tests: the app's callbacks of every ad type recorded by name, an ad host on
 * 127.0.0.1 that serves a PNG at any path, and the run of a network's ad types from the app's calls.
 */
public abstract class AdTypesNetworkTest extends SdkTest {
    final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer adHost;
    String host;
    MrecView mrec;

    @Before
    public void recordCallbacks() throws Exception {
        InterstitialController.enabled = true;
        Object callbacks = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{InterstitialCallbacks.class,
                RewardedVideoCallbacks.class, BannerCallbacks.class, MrecCallbacks.class, NativeCallbacks.class},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(events, args)
                        : events.add(method.getName()) ? null : null);
        Appodeal.setInterstitialCallbacks((InterstitialCallbacks) callbacks);
        Appodeal.setRewardedVideoCallbacks((RewardedVideoCallbacks) callbacks);
        Appodeal.setBannerCallbacks((BannerCallbacks) callbacks);
        Appodeal.setMrecCallbacks((MrecCallbacks) callbacks);
        Appodeal.setNativeCallbacks((NativeCallbacks) callbacks);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        adHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adHost.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        adHost.start();
        host = "http://127.0.0.1:" + adHost.getAddress().getPort();
        mrec = new MrecView(activity);
        activity.addContentView(mrec, new ViewGroup.LayoutParams(-1, -2));
    }

    @After
    public void stopAdHost() {
        adHost.stop(0);
    }

    /**
     * The recorded callbacks whose names start with the prefix, e.g. "onMrec".
     */
    List<String> events(String prefix) {
        return events.stream().filter(name -> name.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Serves the entry as the waterfall of each ad type (AdTypeConverter's codes: 2 the video
     * interstitial, 3 the static one), starts the SDK with those types, checks that the network's
     * activities are declared and waits until each type has its ad loaded; then turns auto cache off.
     */
    void loadAll(JSONObject entry, int... adTypes) throws Exception {
        int types = 0;
        for (int adType : adTypes) {
            waterfall(AdTypeConverter.convert(adType), entry);
            types |= adType == 2 ? Appodeal.INTERSTITIAL : adType;
        }
        initialize(types);
        // The network's activities are in the manifest: the lookup throws otherwise.
        NetworkAdapter network = AdItemListBuilder.getNetworkLoader(adTypes[0]).getNetwork(entry.getString("status"));
        for (String name : ActivityInfoValidator.getActivityNames(network.getPermissions())) {
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, name), 0);
        }
        for (int adType : adTypes) {
            AdNetwork2 manager = adType == 2 ? InterstitialManager.getQueue() : adType == 3 ? StaticInterstitialManager.getQueue()
                    : adType == 128 ? RewardedVideo.getController() : adType == 4 ? AdViewManager.getCache()
                    : adType == 256 ? AdManager.getSession() : Native.getCache();
            await(() -> manager.getCurrentAd() != null && manager.getCurrentAd().isReady());
        }
        // No reloads from here on: each show shows the ad loaded here, the static interstitial
        // before the video one.
        Appodeal.setAutoCache(types, false);
    }

    /**
     * Shows the loaded ad of the type, has the network's SDK act on the shown ad (click, close...)
     * and checks the app's callbacks of the type that follow, named by prefix and event (e.g.
     * "onBanner", "Shown").
     */
    void show(int adType, Runnable act, String prefix, String... expected) {
        int before = events(prefix).size();
        assertTrue(Appodeal.show(activity, adType));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        act.run();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = events(prefix);
        assertEquals(Arrays.stream(expected).map(name -> prefix + name).collect(Collectors.toList()),
                shown.subList(before, shown.size()));
    }

    /**
     * Takes the loaded native ad, shows it in a view of the activity and clicks its title.
     */
    NativeAd showNative() throws Exception {
        NativeAd ad = Appodeal.getNativeAds(1).get(0);
        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        view.addView(title);
        activity.addContentView(view, new ViewGroup.LayoutParams(200, 200));
        ad.registerView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> events.contains("onNativeShown"));
        title.performClick();
        await(() -> events.contains("onNativeClicked"));
        return ad;
    }

    /**
     * A native creative with the ad host's images.
     */
    JSONObject creative() throws Exception {
        return new JSONObject().put("title", "Title").put("description", "Text").put("icon", host + "/icon.png")
                .put("image", host + "/image.png");
    }

    /**
     * Serves the entries as the static interstitial waterfall and returns the messages of the errors
     * it records, once it has given up: the SDK's own reason, then the controller's, for each entry.
     */
    List<String> failures(JSONObject... entries) throws Exception {
        waterfall("interstitial", entries);
        initialize(Appodeal.INTERSTITIAL);
        InterstitialRequest request = StaticInterstitialManager.getQueue().getCurrentAd();
        await(() -> !request.isLoading());
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < request.getErrors().length(); i++) {
            messages.add(request.getErrors().getJSONObject(i).getString("message"));
        }
        return messages;
    }

    /**
     * Gives the app the location permission and the device a last known location.
     */
    void locate(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
