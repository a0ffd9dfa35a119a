/*
 * Drives the Smaato adapter through the Appodeal SDK and checks two things: what reaches
 * SmaatoSdk's static fields, and which callbacks the app receives. Those statics carry over from
 * one test to the next, so fill() resets the no-fill switch, the recorded age and the COPPA flag
 * before each test. Each test then sets user data, loads ad types with the NetworkTest helpers and
 * asserts on what the load and the shows left behind.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.Gender;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class SmaatoTest extends NetworkTest {
    @Before
    public void fill() throws Exception {
        SmaatoSdk.noFill = false;
        SmaatoSdk.age = 0;
        // COPPA is cleared so that user data set by a test passes on to the SDK; the second test
        // sets COPPA true to check the opposite case.
        Privacy.update(null, new JSONObject("{\"coppa\": false}"));
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithTheUsersData() throws Exception {
        // Age, gender and zip set here are compared with SmaatoSdk's fields only after every show,
        // so each load along the way must carry them.
        Appodeal.getUserSettings().setAge(30).setGender(UserSettings.Gender.OTHER).setZip("10115");
        locate();
        loadAll(network("smaato", "sm-1", 1.0, "publisher_id", "pub-1", "ad_space_id", "space-1"), 2, 3, 4, 128, 256);

        // Two interstitials are shown to check that a click is reported only when one happens: the
        // first clicks before closing, the second just closes.
        show(Appodeal.INTERSTITIAL, () -> {
            InterstitialAd.showing.click();
            InterstitialAd.showing.close();
        }, "onInterstitial", "Shown", "Clicked", "Closed");
        show(Appodeal.INTERSTITIAL, () -> InterstitialAd.showing.close(), "onInterstitial", "Shown", "Closed");
        show(Appodeal.REWARDED_VIDEO, () -> {
            RewardedInterstitialAd.showing.complete();
            RewardedInterstitialAd.showing.click();
            RewardedInterstitialAd.showing.close();
        }, "onRewardedVideo", "Shown", "Finished", "Clicked", "Closed true");
        show(Appodeal.BANNER_TOP, () -> ((BannerView) AdViewManager.currentView).click(), "onBanner", "Shown", "Clicked");
        show(Appodeal.MREC, () -> ((BannerView) mrec.getChildAt(0)).click(), "onMrec", "Shown", "Clicked");

        assertEquals("pub-1", SmaatoSdk.publisherId);
        assertEquals(30, SmaatoSdk.age);
        assertEquals(Gender.OTHER, SmaatoSdk.gender);
        assertEquals(13.4, SmaatoSdk.latLng.longitude, 0.01);
        assertEquals("10115", SmaatoSdk.zip);
    }

    @Test
    public void missingIdsAreIncorrectAdUnitsANoFillMovesOnAndCoppaKeepsTheUsersData() throws Exception {
        // COPPA true in the init response must keep the age set below from reaching the SDK, so
        // SmaatoSdk.age stays at the 0 that fill() set.
        server.init = new JSONObject("{\"coppa\": true}");
        Appodeal.getUserSettings().setAge(30);
        SmaatoSdk.noFill = true;
        // The first entry has no publisher_id and the second an empty ad_space_id, so both fail as
        // incorrect ad units; the third has both ids and fails with the SDK's own NO_AD_AVAILABLE,
        // and "no fill" ends the list.
        assertEquals(Arrays.asList("incorrect adunit", "incorrect adunit", "NO_AD_AVAILABLE", "no fill"), failures(
                network("smaato", "no-publisher", 3.0, "ad_space_id", "space-1"),
                network("smaato", "empty-space", 2.0, "publisher_id", "pub-1", "ad_space_id", ""),
                network("smaato", "sm-1", 1.0, "publisher_id", "pub-1", "ad_space_id", "space-1")));
        assertTrue(SmaatoSdk.coppa);
        assertEquals(0, SmaatoSdk.age);
    }

    @Test
    public void anUnshownInterstitialExpiresWithTheSdksTimeToLive() throws Exception {
        loadAll(network("smaato", "sm-1", 1.0, "publisher_id", "pub-1", "ad_space_id", "space-1"), 3);
        // The main looper advances five minutes of virtual time with nothing shown, so the
        // interstitial's expiry must fire within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(events.contains("onInterstitialExpired"));
    }
}
