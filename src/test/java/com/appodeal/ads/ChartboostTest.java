/*
 * Checks the Chartboost adapter through the public Appodeal API. The SDK starts once both the app
 * id and the signature are present, and then static interstitials, video interstitials and
 * rewarded video load, show and report. The SDK's host activity follows the app's activities, a
 * consent change reaches the SDK, and a no fill surfaces as the SDK's own error. Every test gets
 * an init response with consent granted.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChartboostTest extends NetworkTest {

    @Before
    public void gdpr() throws Exception {
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
    }

    @Test
    public void startsOnceBothKeysAreThereThenEachTypeLoadsShowsAndReports() throws Exception {
        // A missing signature fails the load that would start the SDK; the next load starts it.
        waterfall("rewarded_video", network("chartboost", "cb-0", 1.0, "chartboost_id", "app-1"));
        initialize(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO);
        await(() -> events.contains("onRewardedVideoFailedToLoad"));
        // Without chartboost_signature the rewarded load fails as an incorrect ad unit.
        assertTrue(errors().contains(LoadingError.IncorrectAdunit.getDescription()));

        // The same entry with both keys goes into the video, interstitial and rewarded waterfalls,
        // so the wait covers both interstitial queues and the rewarded load.
        JSONObject chartboost = network("chartboost", "cb-1", 1.0, "chartboost_id", "app-1", "chartboost_signature", "sig");
        waterfall("video", chartboost);
        waterfall("interstitial", chartboost);
        waterfall("rewarded_video", chartboost);
        Appodeal.cache(activity, Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO, false);
        await(() -> StaticInterstitialManager.getQueue().getCurrentRequest().getLoadedAd() != null
                && InterstitialManager.getQueue().getCurrentRequest().getLoadedAd() != null && events.contains("onRewardedVideoLoaded"));
        assertEquals("app-1", Chartboost.appId);
        // Granted consent maps to the behavioral data-use setting.
        assertEquals(Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL, Chartboost.piDataUseConsent);

        // The static interstitial shows first; with no waterfall it does not load again.
        server.waterfalls.remove("interstitial");
        // The first show is clicked and closed; the second is only closed, and both go through the
        // same Chartboost close.
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        Chartboost.click();
        Chartboost.close();
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        Chartboost.close();
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        await(() -> events.contains("onRewardedVideoShown"));
        Chartboost.complete();
        Chartboost.close();
        // Queued callbacks run before the sequence of show events is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onInterstitialShown", "onInterstitialClicked", "onInterstitialClosed",
                "onInterstitialShown", "onInterstitialClosed", "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true"), shows());

        // The app's next activity becomes the SDK's host; a changed consent reaches the SDK.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(next, Chartboost.hostActivity);
        // Revoking consent must switch the SDK to the non-behavioral setting.
        Appodeal.updateConsent(false);
        assertEquals(Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL, Chartboost.piDataUseConsent);

        // With no fill on, a rewarded cache fails with the SDK's NO_AD_FOUND error.
        Chartboost.noFill = true;
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> errors().contains("NO_AD_FOUND"));
    }
}
