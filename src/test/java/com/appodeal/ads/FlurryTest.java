/*
 * Covers the Flurry adapter in three areas: its session start with the user's targeting, the
 * consent it passes to a running session, and how missing keys and no-fill answers are recorded.
 * The name-ascending method sort is what puts the session-starting test first. The before-each
 * step resets the static no-fill flag and consent, which the tests read back after the run.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdNative;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The session starts once per process, with the user's settings: in the first test.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlurryTest extends NetworkTest {

    /**
     * Clears the static fields the SDK keeps across tests, so a no-fill or consent set by one test
     * does not reach the next.
     */
    @Before
    public void fill() {
        FlurryAgent.noFill = false;
        FlurryAgent.consent = null;
    }

    @Test
    public void aSessionStartsAndEveryAdTypeLoadsShowsAndReportsWithTheUsersTargeting() throws Exception {
        // Sets the user's targeting before initialize. The values setUser supplies are read back
        // at the end as age 30, gender 1 and location reporting on.
        setUser();
        // The creative is keyed by space-1, the placement_key of the waterfall entry below, so the
        // native load finds it.
        FlurryAdNative.creatives.put("space-1", new JSONObject().put("headline", "Title").put("summary", "Text")
                .put("secImage", image).put("secHqImage", image));
        waterfalls(network("flurry", "flurry-1", 1.0, "app_key", "key-1", "placement_key", "space-1"),
                "banner", "video", "interstitial", "rewarded_video", "native");
        initialize(Appodeal.BANNER | Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);

        showBanner().performClick();
        await(() -> StaticInterstitialManager.getQueue().getCurrentRequest().isReady() && InterstitialManager.getQueue().getCurrentRequest().isReady());
        for (int i = 0; i < 2; i++) {
            assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
            FlurryAdInterstitial.showing.click();
            FlurryAdInterstitial.showing.close();
        }
        // The rewarded show is driven through the same FlurryAdInterstitial.showing field as the
        // interstitials. Calling complete before close is what yields onRewardedVideoFinished and
        // the true flag on onRewardedVideoClosed.
        awaitEvent("onRewardedVideoLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        FlurryAdInterstitial.showing.complete();
        FlurryAdInterstitial.showing.close();
        showNative();
        idle(0);

        awaitShows("banner", "video", "interstitial", "rewarded_video", "native");
        assertTrue(events.containsAll(Arrays.asList("onBannerClicked", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed", "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true", "onNativeClicked")));
        assertTrue(FlurryAgent.isSessionActive());
        assertEquals(30, FlurryAgent.age);
        assertEquals(1, FlurryAgent.gender);
        assertTrue(FlurryAgent.reportLocation);
        // Consent stays as the before-each step left it, because nothing in this run's init answer
        // set it.
        assertNull(FlurryAgent.consent);
    }

    @Test
    public void restrictedConsentReachesTheRunningSessionWithItsStrings() throws Exception {
        // An init answer with a gdpr block and consent false puts the user in GDPR scope with
        // consent withheld. The entry's consent_strings must then reach the session unchanged, as
        // the map comparison below checks.
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": false}");
        waterfall("banner", network("flurry", "flurry-1", 1.0, "app_key", "key-1", "placement_key", "space-1",
                "consent_strings", new JSONObject().put("iab", "consent-1")));
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerLoaded");

        assertTrue(FlurryAgent.consent.gdprScope);
        assertEquals(Collections.singletonMap("iab", "consent-1"), FlurryAgent.consent.consentStrings);
    }

    @Test
    public void missingKeysAreIncorrectAdUnitsAndANoFillMovesOnToFail() throws Exception {
        FlurryAgent.noFill = true;
        // The three entries run from the highest eCPM down. The first lacks app_key and the second
        // lacks placement_key, so both are incorrect adunits. Only the third reaches the SDK,
        // whose no-fill answer is recorded as FETCH with code 2.
        String errors = bannerErrors(network("flurry", "no-app-key", 3.0, "placement_key", "space-1"),
                network("flurry", "no-placement", 2.0, "app_key", "key-1"),
                network("flurry", "no-fill", 1.0, "app_key", "key-1", "placement_key", "space-1"));

        assertTrue(errors, errors.contains("{\"id\":\"no-app-key\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("{\"id\":\"no-placement\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("\"id\":\"no-fill\",\"message\":\"FETCH\",\"code\":2"));
    }
}
