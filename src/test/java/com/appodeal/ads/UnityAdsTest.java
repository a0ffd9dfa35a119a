/*
 * Checks the Unity Ads adapter for interstitial, rewarded and banner ads, covering SDK start,
 * consent and ordinal metadata, click and close events, and how start failures affect later loads.
 * UnityAdsNetwork keeps its start state and listeners in statics. resetSdk clears that state
 * before each test, so every test starts the SDK afresh, and it also resets the no-fill switch and
 * sets an init response with GDPR and consent.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appodeal.ads.networks.UnityAdsNetwork;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.BannerView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class UnityAdsTest extends NetworkTest {

    @Before
    public void resetSdk() throws Exception {
        // Without this reset, the failed start from the second test would still be remembered in
        // whichever test runs next and would cancel its loads.
        UnityAdsNetwork.sdkInitialized = false;
        UnityAdsNetwork.initFailed = false;
        UnityAdsNetwork.listeners.clear();
        UnityAds.noFill = false;
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
    }

    /**
     * The app id and zone are the two keys a test may vary; the second test passes an empty app id
     * to make the SDK's start fail.
     */
    private static JSONObject unity(String id, String appId, String zone) throws Exception {
        return network("unity_ads", id, 1.0, "app_id", appId, "zone_id", zone);
    }

    @Test
    public void eachTypeLoadsShowsAndReports() throws Exception {
        waterfall("video", unity("u-video", "game-1", "video"));
        waterfall("rewarded_video", unity("u-rewarded", "game-1", "rewardedVideo"));
        waterfall("banner", unity("u-banner", "game-1", "banner"));

        // All three types load from one initialize call, and the game id they share is passed to
        // the SDK once.
        initialize(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.BANNER);
        await(() -> events.containsAll(Arrays.asList("onInterstitialLoaded", "onRewardedVideoLoaded", "onBannerLoaded")));
        assertEquals("game-1", UnityAds.gameId);
        // Consent from the init response is checked as the committed gdpr.consent metadata value,
        // and banner refresh as false.
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals(false, MetaData.committed.get("banner.refresh"));

        // UnityAds.click, complete and close act on whichever ad is showing, so each one follows
        // the show it belongs to.
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        UnityAds.click();
        UnityAds.close();
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        await(() -> events.contains("onRewardedVideoShown"));
        UnityAds.complete();
        UnityAds.close();
        // The second show is the second impression of the four full-screen and banner types.
        assertEquals(2, MetaData.committed.get("mediation.ordinal"));
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        ((BannerView) AdViewManager.currentView).click();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onInterstitialShown", "onInterstitialClicked", "onInterstitialClosed",
                "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true", "onBannerShown", "onBannerClicked"), shows());

        // The consent change must be committed to the metadata again, now as false.
        Appodeal.updateConsent(false);
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        // With the no-fill switch on, a new rewarded load reports the SDK's "NoFill" error text.
        UnityAds.noFill = true;
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> errors().contains("NoFill"));
    }

    @Test
    public void missingKeysFailAndAFailedSdkCancelsLaterLoads() throws Exception {
        // This entry lacks app_id, so it fails as an incorrect ad unit.
        waterfall("rewarded_video", network("unity_ads", "u-0", 1.0, "zone_id", "rewardedVideo"));
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> errors().contains(LoadingError.IncorrectAdunit.getDescription()));

        // An empty game id fails the SDK's start; its error reaches the load.
        waterfall("rewarded_video", unity("u-1", "", "rewardedVideo"));
        // The start fails on the empty game id, and the expected "IncorrectAdunit" text comes from
        // the SDK's start error, which reaches this load.
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> errors().contains("IncorrectAdunit"));
        // The failed start stays remembered, so this next load is expected to end as Canceled
        // rather than start the SDK again.
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> errors().contains(LoadingError.Canceled.getDescription()));
    }
}
