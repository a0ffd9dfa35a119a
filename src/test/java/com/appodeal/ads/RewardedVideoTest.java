/*
 * Checks the rewarded video's flow through the SDK's rewarded and non-skippable callbacks, each
 * recorded by a short name into its own list in call order. Setup serves an init whose default
 * placement rewards 5 coins; each test serves a waterfall of debug or facebook entries, starts the
 * SDK and waits on the lists. Shows start a VideoActivity, which the tests build from the started
 * intent and drive with clicks, back presses and main looper time. The server's recorded requests
 * show whether reward and finish reports were sent.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardedVideoTest extends SdkTest {
    /**
     * Rewarded callback names in order; the finish carries amount and currency, e.g. "finished 5.0
     * coins", so the placement's reward can be checked.
     */
    private final List<String> rewarded = new ArrayList<>();
    /**
     * Non-skippable callback names in order, compared with the rewarded list to show both
     * interfaces get the same events.
     */
    private final List<String> nonSkippable = new ArrayList<>();

    @Before
    public void recordCallbacks() throws Exception {
        // Placement 7, "default", carries the reward that the finish callback reports as 5.0
        // coins; the placement test serves its own placements instead.
        server.init = new JSONObject("{\"placements\": [{\"id\": 7, \"name\": \"default\","
                + " \"reward\": {\"amount\": 5, \"currency\": \"coins\"}}]}");
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                // Precache loads are told apart so a test can assert that none came from a
                // precache network.
                rewarded.add(isPrecache ? "loaded precache" : "loaded");
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                rewarded.add("failed");
            }

            @Override
            public void onRewardedVideoShown() {
                rewarded.add("shown");
            }

            @Override
            public void onRewardedVideoClicked() {
                rewarded.add("clicked");
            }

            @Override
            public void onRewardedVideoFinished(double amount, String currency) {
                rewarded.add("finished " + amount + " " + currency);
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                rewarded.add("closed " + finished);
            }

            @Override
            public void onRewardedVideoExpired() {
                rewarded.add("expired");
            }
        });
        Appodeal.setNonSkippableVideoCallbacks(new NonSkippableVideoCallbacks() {
            @Override
            public void onNonSkippableVideoLoaded(boolean isPrecache) {
                nonSkippable.add("loaded");
            }

            @Override
            public void onNonSkippableVideoFailedToLoad() {
                nonSkippable.add("failed");
            }

            @Override
            public void onNonSkippableVideoShown() {
                nonSkippable.add("shown");
            }

            @Override
            public void onNonSkippableVideoFinished() {
                nonSkippable.add("finished");
            }

            @Override
            public void onNonSkippableVideoClosed(boolean finished) {
                nonSkippable.add("closed " + finished);
            }

            @Override
            public void onNonSkippableVideoExpired() {
                nonSkippable.add("expired");
            }
        });
    }

    @Test
    public void aWatchedVideoRewardsTheUserThroughBothCallbacksAndTheServer() throws Exception {
        // ru points the reward report at the server's /reward path, and max_duration, 2000 ms,
        // becomes RewardedVideo.maxDuration, as asserted below.
        server.settings.put("rewarded_video", new JSONObject().put("ru", server.getUrl() + "/reward").put("max_duration", 2000));
        waterfall("rewarded_video", network("debug", "debug-1", 1.0));
        // The user id has to reach the reward request's query as user_id=user-1.
        Appodeal.getUserSettings().setUserId("user-1");

        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> rewarded.contains("loaded"));
        assertEquals("rewarded_video", RewardedVideo.getQueue().getCurrentRequest().getPlacement());
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        // Show only starts the activity by intent; Robolectric builds it from that intent so the
        // test can drive it.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The click on the video layout's first child is what gives the clicked callback.
        video.layout.getChildAt(0).performClick();
        // The server cuts the debug video to 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        video.onBackPressed();
        // Runs the callbacks the close posted before the lists are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2000, RewardedVideo.maxDuration);
        // A click records the finish first, if it is missing; the reward is given once.
        assertEquals(Arrays.asList("loaded", "shown", "finished 5.0 coins", "clicked", "closed true"), rewarded);
        assertEquals(Arrays.asList("loaded", "shown", "finished", "closed true"), nonSkippable);
        // The reward report carries the user id; the finish report names the ad type.
        assertTrue(awaitRequest("reward").query.contains("user_id=user-1"));
        assertEquals("rewarded_video", awaitRequest("finish").json.getString("ad_type"));
    }

    @Test
    public void anUnwatchedVideoClosesUnfinishedWithoutReward() throws Exception {
        server.settings.put("rewarded_video", new JSONObject().put("ru", server.getUrl() + "/reward"));
        waterfall("rewarded_video", network("debug", "debug-1", 1.0));
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> rewarded.contains("loaded"));

        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        // Back is pressed as soon as the activity is set up, before any of the video has played.
        Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
                .onBackPressed();
        // The video's end passes after it closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Only the first three callbacks are checked, so any that follow the close don't affect
        // the assertion.
        assertEquals(Arrays.asList("loaded", "shown", "closed false"), rewarded.subList(0, 3));
        assertFalse(rewarded.toString().contains("finished") || nonSkippable.contains("finished"));
        // No reward report reaches the server for an unfinished video.
        assertFalse(server.requests.stream().anyMatch(request -> request.path.equals("reward")));
    }

    @Test
    public void aShowRefusedAtOnePlacementLeavesShowsAtOthersPossible() throws Exception {
        // Placement 8, "off", disables the rewarded video; "default" has no such rule and, unlike
        // setup's, no reward.
        server.init = new JSONObject("{\"placements\": [{\"id\": 7, \"name\": \"default\"}, {\"id\": 8,"
                + " \"name\": \"off\", \"ad_types\": {\"rewarded_video\": {\"disabled\": true}}}]}");
        waterfall("rewarded_video", network("debug", "debug-1", 1.0));
        // Auto cache off: the video loads only through the explicit cache below, so the first show
        // attempt meets it still loading.
        Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, false);
        initialize(Appodeal.REWARDED_VIDEO);
        // false: precache networks are not skipped, unlike the true in the next test.
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);

        // Refused while the video loads, by its controller once it loaded, and after that.
        assertFalse(Appodeal.show(activity, Appodeal.REWARDED_VIDEO, "off"));
        await(() -> rewarded.contains("loaded"));
        // Now the video is loaded, yet "off" still refuses, and that refusal leaves the video for
        // the default placement.
        assertFalse(Appodeal.show(activity, Appodeal.REWARDED_VIDEO, "off"));
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO, "default"));
    }

    @Test
    public void aCacheCanSkipThePrecacheNetworksAndTestModeUsesTheDebugWaterfall() throws Exception {
        // cheap, at 0.5, is a precache network; best, at 1.0, is not.
        waterfall("rewarded_video", network("debug", "cheap", 0.5, "precache", true), network("debug", "best", 1.0));
        Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, false);
        initialize(Appodeal.REWARDED_VIDEO);

        // true skips the precache entry, so only best loads and no precache load is reported.
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, true);
        await(() -> rewarded.contains("loaded"));
        assertEquals("best", RewardedVideo.getQueue().getCurrentRequest().getLoadedAd().getId());
        assertFalse(rewarded.contains("loaded precache"));

        // In test mode a cache replaces the loaded video with one from the debug waterfall.
        Appodeal.setTesting(true);
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        // The cache swaps the queue's current request for the debug one, whose placement is
        // debug_rewarded_video.
        VideoAd debug = RewardedVideo.getQueue().getCurrentRequest();
        assertEquals("debug_rewarded_video", debug.getPlacement());
        await(() -> debug.getLoadedAd() != null);
        assertEquals("debug", debug.getLoadedAd().getNetworkName());
    }

    @Test
    public void failuresAndExpiriesReachBothCallbacks() throws Exception {
        // The facebook entry fails to load, and with no other entry the failure reaches both
        // callbacks.
        waterfall("rewarded_video", network("facebook", "fb-1", 1.0, "facebook_key", ""));
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> rewarded.contains("failed") && nonSkippable.contains("failed"));

        // A new waterfall whose debug entry has an expiry of 1000 ms; the cache asks for it again.
        waterfall("rewarded_video", network("debug", "debug-1", 1.0, "expiry", 1000));
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> rewarded.contains("loaded"));
        // Moving the main looper's clock on 1 s passes that expiry, which both callback sets then
        // report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> rewarded.contains("expired") && nonSkippable.contains("expired"));
    }
}
