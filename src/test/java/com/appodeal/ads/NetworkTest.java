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
import android.view.View;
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
 * Base of the tests of one ad network: the app's callbacks of every ad type are recorded by name
 * into events (the rewarded video's close with whether it finished: "onRewardedVideoClosed true"),
 * an image host serves a PNG at any path (image is one) for native creatives, and an MrecView is
 * in the activity.
 */
public abstract class NetworkTest extends SdkTest {
    final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer imageHost;
    String image;
    MrecView mrec;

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
        // An earlier test's loadAll turned the interstitials' auto cache off.
        InterstitialController.autoCache = true;
        Object callbacks = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{InterstitialCallbacks.class,
                RewardedVideoCallbacks.class, BannerCallbacks.class, MrecCallbacks.class, NativeCallbacks.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    events.add(name.equals("onRewardedVideoClosed") ? name + " " + args[0] : name);
                    return null;
                });
        Appodeal.setInterstitialCallbacks((InterstitialCallbacks) callbacks);
        Appodeal.setRewardedVideoCallbacks((RewardedVideoCallbacks) callbacks);
        Appodeal.setBannerCallbacks((BannerCallbacks) callbacks);
        Appodeal.setMrecCallbacks((MrecCallbacks) callbacks);
        Appodeal.setNativeCallbacks((NativeCallbacks) callbacks);
        mrec = new MrecView(activity);
        activity.addContentView(mrec, new ViewGroup.LayoutParams(-1, -2));
    }

    @After
    public void stopImageHost() {
        imageHost.stop(0);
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
        return locate();
    }

    /**
     * Gives the app the location permission and the device a location; returns it.
     */
    Location locate() {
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
     * The recorded callbacks whose names start with the prefix, e.g. "onMrec".
     */
    List<String> events(String prefix) {
        return events.stream().filter(name -> name.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * The events of the shows, without those of the loads: an ad type loads again after a show.
     */
    List<String> shows() {
        return events.stream().filter(event -> !event.contains("Load")).collect(Collectors.toList());
    }

    /**
     * The errors of the current rewarded video request.
     */
    static String errors() {
        return RewardedVideo.getQueue().getCurrentRequest().getErrors().toString();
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
        return AdViewManager.getQueue().getCurrentRequest().getErrors().toString();
    }

    /**
     * Serves the entries as the static interstitial waterfall and returns the messages of the errors
     * it records, once it has given up: the SDK's own reason, then the controller's, for each entry.
     */
    List<String> failures(JSONObject... entries) throws Exception {
        waterfall("interstitial", entries);
        initialize(Appodeal.INTERSTITIAL);
        InterstitialRequest request = StaticInterstitialManager.getQueue().getCurrentRequest();
        await(() -> !request.isLoading());
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < request.getErrors().length(); i++) {
            messages.add(request.getErrors().getJSONObject(i).getString("message"));
        }
        return messages;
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
        for (String name : ActivityInfoValidator.getActivityNames(network.getActivities())) {
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, name), 0);
        }
        for (int adType : adTypes) {
            AdTypeManager manager = adType == 2 ? InterstitialManager.getQueue() : adType == 3 ? StaticInterstitialManager.getQueue()
                    : adType == 128 ? RewardedVideo.getQueue() : adType == 4 ? AdViewManager.getQueue()
                    : adType == 256 ? AdManager.getQueue() : Native.getQueue();
            await(() -> manager.getCurrentRequest() != null && manager.getCurrentRequest().isReady());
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
        idle(1000);
        act.run();
        idle(0);
        List<String> shown = events(prefix);
        assertEquals(Arrays.stream(expected).map(name -> prefix + name).collect(Collectors.toList()),
                shown.subList(before, shown.size()));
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
     * Shows the MREC in the MrecView and waits for its impression; returns its view.
     */
    View showMrec() throws Exception {
        awaitEvent("onMrecLoaded");
        Appodeal.show(activity, Appodeal.MREC);
        idle(1000);
        awaitEvent("onMrecShown");
        return mrec.getChildAt(0);
    }

    /**
     * Takes the loaded native ad, registers it in a view of the activity, waits for its impression
     * and clicks its title; returns the ad.
     */
    NativeAd showNative() throws Exception {
        awaitEvent("onNativeLoaded");
        NativeAd ad = Appodeal.getNativeAds(1).get(0);
        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        view.addView(title);
        activity.addContentView(view, new ViewGroup.LayoutParams(200, 200));
        ad.registerView(view);
        idle(1000);
        awaitEvent("onNativeShown");
        title.performClick();
        awaitEvent("onNativeClicked");
        return ad;
    }

    /**
     * A native creative with the image host's images.
     */
    JSONObject creative() throws Exception {
        return new JSONObject().put("title", "Title").put("description", "Text").put("icon", image).put("image", image);
    }
}
