/*
 * Checks what initialize does with the server's init answer and what follows from it. The tests
 * cover settings taken from the answer, a cached answer used within a day, network loaders that
 * register only networks that are present and permitted, and restricted consent and COPPA keeping
 * data out of requests and networks. The last test follows the stats, show, click, init and finish
 * requests sent around one shown video. Each test sets server.init or a waterfall before calling
 * initialize, because the answer is read during initialization.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.appodeal.ads.utils.CacheUtils;
import com.facebook.ads.AdSettings;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.AdServer;

public class InitializeTest extends SdkTest {

    @Test
    public void initializeAppliesTheServersSettingsAndStartsTheAdTypes() throws Exception {
        // The fingerprint becomes the consent extra data, do_not_collect becomes the set of keys
        // left out of requests, and the gdpr block makes GDPR apply, as the asserts below read
        // back.
        server.init = new JSONObject("{\"fingerprint\": {\"k\": \"v\"}, \"gdpr\": {\"do_not_collect\": [\"ifa\"]},"
                + " \"consent\": true, \"initialize_with_queue\": true, \"session_timeout_duration\": 60000,"
                + " \"init\": [{\"status\": \"meldezo\"}]}");

        initialize(Appodeal.INTERSTITIAL);

        assertEquals("app-key", awaitRequest("init").json.getString("app_key"));
        assertEquals("v", ConsentManager.getExtraData().getString("k"));
        assertTrue(ConsentManager.isGdprApplicable());
        assertEquals(Collections.singleton("ifa"), ConsentManager.doNotCollectKeys);
        assertTrue(com.appodeal.ads.AdSettings.initializeWithQueue);
        assertEquals(1, Appodeal.getNetworkRegistry().networks.size());
        // The raw answer is kept in preferences under init_response. The next test writes that
        // same key to act as the cached answer.
        assertTrue(AppStorage.getInstance().getPreferences().getString("init_response", "").contains("fingerprint"));
        // Both interstitial types ask the server for their waterfall.
        awaitRequest("video");
        awaitRequest("interstitial");
    }

    @Test
    public void anEmptyAnswerUsesTheCachedOneForADay() throws Exception {
        // An answer saved one hour ago is inside the one-day window, so initialize applies it. Its
        // consent false then shows as collection not allowed.
        long hour = 60 * 60 * 1000L;
        AppStorage.getInstance().getEditor().putLong("init_saved_time", System.currentTimeMillis() - hour)
                .putString("init_response", "{\"consent\": false}").apply();

        initialize(Appodeal.NONE);

        // The cached answer has no gdpr block, so GDPR does not apply even though consent is
        // false.
        assertFalse(ConsentManager.isGdprApplicable());
        assertFalse(ConsentManager.isCollectionAllowed());

        // A day-old cache is not used: the defaults stay.
        AppStorage.getInstance().getEditor().putLong("init_saved_time", System.currentTimeMillis() - 25 * hour)
                .putString("init_response", "{\"gdpr\": {}}").apply();
        // Clearing the flag first is what lets the await below see this refresh finish, rather
        // than the earlier initialize. The answer is 25 hours old, one hour past the day, so its
        // gdpr block is ignored.
        Appodeal.isInitialized = false;
        AdSettingsManager.refresh();
        await(() -> Appodeal.isInitialized);
        assertFalse(ConsentManager.isGdprApplicable());
    }

    @Test
    public void loadersRegisterTheNetworksThatArePresentAndAllowed() throws Exception {
        // Loading also fills CacheUtils.activityNames, which is checked below for the InMobi
        // activity.
        NetworkLoader loader = new RewardedVideoNetworks().load(activity);

        assertNotNull(loader.getNetwork("debug"));
        assertNotNull(loader.getNetwork("flurry"));
        assertTrue(loader.getFailedNetworks().isEmpty());
        assertTrue(CacheUtils.activityNames.contains("com.inmobi.rendering.InMobiAdActivity"));

        // Without the INTERNET permission, networks that need it are not registered.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        // A fresh loader is built, because the first one registered flurry before the permission
        // was denied.
        loader = new RewardedVideoNetworks().load(activity);
        assertNull(loader.getNetwork("flurry"));
        assertNotNull(loader.getNetwork("debug"));
    }

    @Test
    public void restrictedConsentAndCoppaReachRequestsAndNetworks() throws Exception {
        // do_not_collect lists ifa and the location keys, so those fields are left out of the
        // video load below. Consent false makes the user restricted.
        server.init = new JSONObject("{\"gdpr\": {\"do_not_collect\": [\"ifa\", \"lt\", \"lat\", \"lon\"]},"
                + " \"consent\": false, \"coppa\": true}");
        waterfall("video", network("facebook", "fb", 1.0, "facebook_key", "placement"));

        initialize(Appodeal.INTERSTITIAL);

        AdServer.Request load = awaitRequest("video");
        assertFalse(load.json.has("ifa"));
        assertFalse(load.json.has("lat"));
        assertTrue(ConsentManager.isRestricted());
        assertEquals("00000000-0000-0000-0000-000000000000", ConsentManager.getAdvertisingId());
        assertNull(ConsentManager.getLocation(activity));
        // COPPA marks the app child directed. The Facebook entry in the video waterfall lets the
        // test wait until the flag also reaches the Facebook SDK, which happens later than the
        // Privacy check.
        assertTrue(Privacy.isChildDirected());
        await(AdSettings::isChildDirected);
    }

    @Test
    public void loadsSendStatsAndShowsClicksAndFinishesSendEvents() throws Exception {
        waterfall("video", network("debug", "debug-1", 1.0));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> Appodeal.isLoaded(Appodeal.INTERSTITIAL));

        // The video interstitial's load is tracked (the static one, with no waterfall, too).
        await(() -> server.requests.stream().anyMatch(request -> request.path.equals("stats")
                && request.proto.getTiming().getAdType() == 2));
        AdServer.Request stats = server.requests.stream().filter(request -> request.path.equals("stats")
                && request.proto.getTiming().getAdType() == 2).findFirst().get();
        assertEquals("app-key", stats.proto.getAccount().getAppKey());
        assertEquals("debug", stats.proto.getTiming().getNetwork());
        // The stats record carries both ends of the load, and its finish can be no earlier than
        // its start.
        assertTrue(stats.proto.getTiming().getFinish() >= stats.proto.getTiming().getStart());
        // A failed load (the static interstitial's) sends the time it ended too.
        await(() -> server.requests.stream().anyMatch(request -> request.path.equals("stats")
                && request.proto.getTiming().getAdType() == 3 && request.proto.getTiming().getFinish() > 0));

        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        // The show starts VideoActivity, so the test builds it from the started intent to let the
        // ad run and send its show report.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        AdServer.Request show = awaitRequest("show");
        assertEquals("debug-1", show.json.getString("ad_id"));
        assertEquals("video", show.json.getString("ad_type"));

        // A click's answer asks for new settings.
        server.refresh = true;
        videoActivity.layout.getChildAt(0).performClick();
        awaitRequest("click");
        // Two init requests in total: the first from initialize, and the second from the refresh
        // that the click's answer asked for.
        await(() -> server.requests.stream().filter(request -> request.path.equals("init")).count() == 2);

        // Advancing the main looper three seconds is what lets the finish request go out for the
        // shown ad.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("debug-1", awaitRequest("finish").json.getString("ad_id"));
    }
}
