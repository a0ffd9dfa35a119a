/*
 * Covers both interstitial kinds, video and static, through Appodeal's public calls. The tests
 * cover loading down a waterfall, showing in the SDK's activities, muting, expiry, test mode, a
 * show asked for while a load runs, and precache, preload and eCPM choices. A callback set
 * installed before each test records every event as a short word. Tests open the shown activity
 * with Robolectric from the intent the show started, then drive it with clicks, back presses and
 * main-looper time.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class InterstitialTest extends SdkTest {
    /**
     * Filled in call order by the callbacks. JUnit makes a new test instance for each test method,
     * so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void recordCallbacks() {
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                // The precache flag is kept in the word, so the precache test can tell the early
                // precache load apart from a plain one.
                events.add(isPrecache ? "loaded precache" : "loaded");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onInterstitialShown() {
                events.add("shown");
            }

            @Override
            public void onInterstitialClicked() {
                events.add("clicked");
            }

            @Override
            public void onInterstitialClosed() {
                events.add("closed");
            }

            @Override
            public void onInterstitialExpired() {
                events.add("expired");
            }
        });
    }

    /**
     * Copies the events without any "failed" entry and leaves the list itself untouched for the
     * awaits that read it. Failures are dropped because, in most tests, the kind without a
     * waterfall fails at a time the test does not control.
     */
    private List<String> withoutFailures() {
        List<String> result = new ArrayList<>(events);
        result.removeAll(Collections.singleton("failed"));
        return result;
    }

    @Test
    public void videoInterstitialLoadsShowsMutedAndReports() throws Exception {
        // With the ring stream at 0 and muting on a silent ringer enabled, the show drops the
        // music stream from 7 to 0, and the close puts 7 back.
        AdSettings.muteIfRingerSilent = true;
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        waterfall("video", network("debug", "debug-1", 1.0));

        initialize(Appodeal.INTERSTITIAL);
        await(() -> events.contains("loaded"));
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        video.layout.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        video.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The static interstitial, with no waterfall, fails whenever its answer comes.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), withoutFailures());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("video", awaitRequest("finish").json.getString("ad_type"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void aFailedNetworkMovesDownTheWaterfallAndTheLastOneFails() throws Exception {
        // fb-1 heads the video waterfall at 3.0 but fails, and its error is recorded, so debug-1
        // at 1.0 is the ad loaded. The static waterfall holds only the failing fb-2, so that
        // request ends with no ad.
        waterfall("video", network("facebook", "fb-1", 3.0, "facebook_key", ""), network("debug", "debug-1", 1.0));
        waterfall("interstitial", network("facebook", "fb-2", 3.0, "facebook_key", ""));

        initialize(Appodeal.INTERSTITIAL);
        // The static request is held in a local, and the await also waits for it to stop loading,
        // so its errors are complete when they are read.
        InterstitialRequest staticRequest = StaticInterstitialManager.getQueue().getCurrentRequest();
        await(() -> events.contains("loaded") && !staticRequest.isLoading());

        assertEquals("debug-1", InterstitialManager.getQueue().getCurrentRequest().getLoadedAd().getId());
        assertTrue(InterstitialManager.getQueue().getCurrentRequest().getErrors().toString().contains("fb-1"));
        assertTrue(staticRequest.getErrors().toString().contains("fb-2"));
        assertEquals(null, staticRequest.getLoadedAd());
    }

    @Test
    public void nothingLoadedShowsNothing() throws Exception {
        waterfall("video", network("facebook", "fb-1", 3.0, "facebook_key", ""));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> events.contains("failed"));

        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        assertFalse(Appodeal.show(activity, Appodeal.INTERSTITIAL));
    }

    @Test
    public void aShowAskedWhileTheVideoLoadsOpensItOnceItLoads() throws Exception {
        waterfall("video", network("debug", "debug-1", 1.0));
        // With auto cache off, nothing loads until the cache call. That makes the show below
        // arrive while the video is still loading.
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
        initialize(Appodeal.INTERSTITIAL);

        Appodeal.cache(activity, Appodeal.INTERSTITIAL, false);
        // This show returns false but is not forgotten: once the video loads, the video activity
        // starts without a second show call.
        assertFalse(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShowRefusedWhileTheVideoLoadsLeavesLaterShowsPossible() throws Exception {
        // Placement 8, named off, disables video, so its show is refused. The default placement
        // has no such rule, so it shows once the video has loaded.
        server.init = new JSONObject("{\"placements\": [{\"id\": 7, \"name\": \"default\"}, {\"id\": 8,"
                + " \"name\": \"off\", \"ad_types\": {\"video\": {\"disabled\": true}}}]}");
        waterfall("video", network("debug", "debug-1", 1.0));
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
        initialize(Appodeal.INTERSTITIAL);

        // Refused while the video loads, and by its controller once it loaded.
        Appodeal.cache(activity, Appodeal.INTERSTITIAL, false);
        assertFalse(Appodeal.show(activity, Appodeal.INTERSTITIAL, "off"));
        await(() -> events.contains("loaded"));
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL, "default"));
    }

    @Test
    public void inTestModeACacheLoadsTheVideoFromTheDebugWaterfall() throws Exception {
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
        // In test mode the cache uses the debug_video placement, and its ad comes from the debug
        // network.
        Appodeal.setTesting(true);
        initialize(Appodeal.INTERSTITIAL);

        Appodeal.cache(activity, Appodeal.INTERSTITIAL, false);
        // Held in a local, so the await keeps reading this request even if the queue's current
        // request changes.
        VideoAd debug = InterstitialManager.getQueue().getCurrentRequest();
        assertEquals("debug_video", debug.getPlacement());
        await(() -> debug.getLoadedAd() != null);
        assertEquals("debug", debug.getLoadedAd().getNetworkName());
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
                .onBackPressed();

        // Out of test mode a cache asks the server for the waterfall again, also after a debug show.
        Appodeal.setTesting(false);
        Appodeal.cache(activity, Appodeal.INTERSTITIAL, false);
        assertEquals("video", InterstitialManager.getQueue().getCurrentRequest().getPlacement());
        awaitRequest("video");
    }

    @Test
    public void withNullCallbacksTheVideoStillLoads() throws Exception {
        // Null callbacks must not stop the load. isLoaded is awaited instead of an event, because
        // no event is recorded.
        Appodeal.setInterstitialCallbacks(null);
        waterfall("video", network("debug", "debug-1", 1.0));
        initialize(Appodeal.INTERSTITIAL);

        await(() -> Appodeal.isLoaded(Appodeal.INTERSTITIAL));
    }

    @Test
    public void aLoadedVideoExpires() throws Exception {
        // The entry's expiry of 1000 means one second of main-looper time after the load is enough
        // to fire the expired callback.
        waterfall("video", network("debug", "debug-1", 1.0, "expiry", 1000));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> events.contains("loaded"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events.contains("expired"));
    }

    @Test
    public void aShowThatNeverReportsIsLoggedAsNotShown() throws Exception {
        // At debug level the log entry carrying the "was not shown" throwable is written, and the
        // assert below searches for it.
        com.appodeal.ads.utils.Log.level = com.appodeal.ads.utils.Log.LogLevel.debug;
        waterfall("video", network("debug", "debug-1", 1.0));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> events.contains("loaded"));

        // The video activity is never opened, so the ad never reports shown.
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        // Three seconds pass with no shown report, after which the SDK logs the show as not shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.throwable).contains("was not shown")));
    }

    @Test
    public void staticInterstitialShowsInTheSdksActivityAndCloses() throws Exception {
        // Only the static waterfall is served, so this show opens InterstitialActivity, and its
        // click report names the interstitial ad type.
        waterfall("interstitial", network("debug", "debug-1", 1.0));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> events.contains("loaded"));

        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        interstitial.layout.getChildAt(0).performClick();
        interstitial.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), withoutFailures());
        assertEquals("interstitial", awaitRequest("click").json.getString("ad_type"));
        assertTrue(interstitial.isFinishing());
    }

    @Test
    public void precacheAndPreloadedAdsGiveWayToTheHighestEcpm() throws Exception {
        // There are three debug entries: cheap at 0.5 with precache, preloaded at 1.0 with
        // preload, and best at 2.0. The request ends on best with eCPM 2.0, and preloaded is
        // listed in preloadedIds.
        waterfall("video", network("debug", "cheap", 0.5, "precache", true),
                network("debug", "preloaded", 1.0, "preload", true), network("debug", "best", 2.0));
        initialize(Appodeal.INTERSTITIAL);
        VideoAd request = InterstitialManager.getQueue().getCurrentRequest();
        await(() -> request.getLoadedAd() != null && "best".equals(request.getLoadedAd().getId()));

        assertEquals(2.0, request.getEcpm(), 0);
        assertTrue(request.preloadedIds.contains("preloaded"));
        // The app heard of the precache ad at once; the better ones came after.
        assertEquals("loaded precache", withoutFailures().get(withoutFailures().size() - 1));
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The show report names best, the highest-eCPM ad, and not the precache or preloaded ones.
        assertEquals("best", awaitRequest("show").json.getString("ad_id"));
    }
}
