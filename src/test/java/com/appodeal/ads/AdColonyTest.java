/*
 * Drives the AdColony adapter through the public Appodeal API, covering interstitial and rewarded
 * video loads, shows and reports, and the missing-key, no-fill and expiry paths. Each test builds
 * waterfall entries, initializes or caches, waits on the recorded callback names, and then asserts
 * either what reached the AdColony side or which events the app saw. The setup gives every test an
 * init response with consent granted. It also resets the static no-fill flag, which would
 * otherwise carry over from an earlier test.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AdColonyTest extends NetworkTest {

    /**
     * The init JSON holds an empty gdpr object and consent true, which the first test expects to
     * reach AdColony as explicit consent options.
     */
    @Before
    public void fill() throws Exception {
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
        AdColony.noFill = false;
    }

    /**
     * Builds one adcolony entry priced at 1.0 with an app id, a store and a zones map that lists
     * both zone ids; zone_id names the zone this entry itself loads.
     */
    private static JSONObject adColony(String id, String zone) throws Exception {
        JSONObject zones = new JSONObject().put("video", new JSONArray().put("z-video"))
                .put("rewarded_video", new JSONArray().put("z-rewarded"));
        return network("adcolony", id, 1.0, "app_id", "app-1", "zone_id", zone, "zones", zones, "store", "google");
    }

    @Test
    public void bothVideoTypesLoadShowAndReport() throws Exception {
        waterfall("video", adColony("ac-video", "z-video"));
        waterfall("rewarded_video", adColony("ac-rewarded", "z-rewarded"));

        // Both types are initialized in one call, so the wait covers both loads before the app id
        // and the zone list, in video then rewarded order, are checked.
        initialize(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO);
        await(() -> events.contains("onInterstitialLoaded") && events.contains("onRewardedVideoLoaded"));
        assertEquals("app-1", AdColony.appId);
        assertEquals(Arrays.asList("z-video", "z-rewarded"), AdColony.zoneIds);
        // Without a consent string, the user's consent goes as explicit options.
        Map<String, Object> options = AdColony.getAppOptions().options;
        assertEquals(true, options.get("explicit_consent_given"));
        assertEquals(true, options.get("consent_response"));
        assertEquals("google", options.get("origin_store"));

        // The interstitial is clicked and closed through the ad that is showing; the rewarded one
        // waits for its shown event before it is completed and closed.
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        AdColonyInterstitial.showing.click();
        AdColonyInterstitial.showing.close();
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        await(() -> events.contains("onRewardedVideoShown"));
        AdColonyInterstitial.showing.complete();
        AdColonyInterstitial.showing.close();
        // Idling the main looper runs the queued callbacks before the show sequence is compared;
        // the rewarded close is recorded with true after the finish event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onInterstitialShown", "onInterstitialClicked", "onInterstitialClosed",
                "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true"), shows());
    }

    @Test
    public void aMissingKeyOrNoFillFailsAndALoadedAdExpires() throws Exception {
        // Removing zone_id from an otherwise full entry must fail the load as an incorrect ad
        // unit, not as a no fill.
        JSONObject noZone = adColony("ac-1", "z-rewarded");
        noZone.remove("zone_id");
        waterfall("rewarded_video", noZone);
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> events.contains("onRewardedVideoFailedToLoad"));
        assertTrue(errors().contains(LoadingError.IncorrectAdunit.getDescription()));

        // With no fill switched on, a manual cache of a valid entry fails with the no-fill error;
        // switching it off again lets the next cache load.
        AdColony.noFill = true;
        waterfall("rewarded_video", adColony("ac-2", "z-rewarded"));
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> errors().contains(LoadingError.NoFill.getDescription()));

        AdColony.noFill = false;
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> events.contains("onRewardedVideoLoaded"));
        // Expiring the filled ad must reach the app as the rewarded video expired callback.
        AdColonyInterstitial.filled.expire();
        await(() -> events.contains("onRewardedVideoExpired"));
    }
}
