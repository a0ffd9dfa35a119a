package com.appodeal.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * Base of the SDK's tests: the stand-in ad server as the SDK's host, an activity in front, and
 * waits that run the main looper. Each test class runs in a fresh JVM (pom.xml), so the SDK's
 * static state starts clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected AdServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new AdServer();
        AdSettings.host = server.getUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new SDK start for each test: fresh managers, not initialized yet.
        Appodeal.context = RuntimeEnvironment.getApplication();
        Appodeal.isInitialized = false;
        Appodeal.isInitializing = false;
        InterstitialManager.queue = null;
        InterstitialManager.instance = null;
        StaticInterstitialManager.queue = null;
        StaticInterstitialManager.instance = null;
        RewardedVideo.queue = null;
        RewardedVideo.instance = null;
        Native.queue = null;
        Native.instance = null;
        AdViewManager.queue = null;
        AdViewManager.instance = null;
        AdManager.queue = null;
        AdManager.instance = null;
        AdSettings.testMode = false;
        InterstitialController.autoCache = true;
        RewardedVideo.rewardUrl = null;
        RewardedVideo.maxDuration = 90000;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void initialize(int adTypes) throws Exception {
        Appodeal.initialize(activity, "app-key", adTypes);
        await(() -> Appodeal.isInitialized);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Waits for the server to receive a request on the path; returns the latest one.
     */
    AdServer.Request awaitRequest(String path) throws Exception {
        final AdServer.Request[] found = new AdServer.Request[1];
        await(() -> {
            for (AdServer.Request request : server.requests) {
                if (request.path.equals(path)) {
                    found[0] = request;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A waterfall entry of the network, with its id and eCPM and the keys its network reads.
     */
    static JSONObject network(String status, String id, double ecpm, Object... keys) throws Exception {
        JSONObject network = new JSONObject().put("status", status).put("id", id).put("ecpm", ecpm);
        for (int i = 0; i < keys.length; i += 2) {
            network.put((String) keys[i], keys[i + 1]);
        }
        return network;
    }

    void waterfall(String adType, JSONObject... networks) {
        server.waterfalls.put(adType, new JSONArray(java.util.Arrays.asList(networks)));
    }
}
