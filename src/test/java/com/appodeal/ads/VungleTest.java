/*
 * Checks the Vungle adapter for interstitial and rewarded video, covering SDK start with the app
 * id, the consent enum it receives, and the failure texts. fill() gives every test an init
 * response with GDPR and consent, and turns no fill off. The SDK's static click, complete and
 * close act on the ad being shown, so each follows its own show.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vungle.warren.Vungle;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class VungleTest extends NetworkTest {

    @Before
    public void fill() throws Exception {
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
        Vungle.noFill = false;
    }

    /**
     * Every entry shares app-1 and the price 1.0, so only the id and placement change from one
     * test to another.
     */
    private static JSONObject vungle(String id, String placement) throws Exception {
        return network("vungle", id, 1.0, "app_id", "app-1", "placement_id", placement);
    }

    @Test
    public void bothVideoTypesLoadShowAndReport() throws Exception {
        waterfall("video", vungle("v-video", "p-video"));
        waterfall("rewarded_video", vungle("v-rewarded", "p-rewarded"));

        initialize(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO);
        // One initialize call loads both types, and the wait needs both of their Loaded events.
        await(() -> events.contains("onInterstitialLoaded") && events.contains("onRewardedVideoLoaded"));
        assertEquals("app-1", Vungle.appId);
        // Consent true from the init response becomes OPTED_IN at SDK start.
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.consent);

        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        Vungle.click();
        Vungle.close();
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        // Waiting for Shown makes complete and close act on the rewarded ad and not on the closed
        // interstitial.
        await(() -> events.contains("onRewardedVideoShown"));
        Vungle.complete();
        Vungle.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onInterstitialShown", "onInterstitialClicked", "onInterstitialClosed",
                "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true"), shows());

        // Withdrawing consent must reach the SDK at once as OPTED_OUT.
        Appodeal.updateConsent(false);
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.consent);
    }

    @Test
    public void aMissingPlacementOrNoFillFails() throws Exception {
        // No placement_id in this entry, so it fails as an incorrect ad unit before the SDK is
        // asked.
        waterfall("rewarded_video", network("vungle", "v-0", 1.0, "app_id", "app-1"));
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> errors().contains(LoadingError.IncorrectAdunit.getDescription()));

        // With a placement present the load reaches the SDK, whose no-fill error text is expected
        // as "Vungle error".
        Vungle.noFill = true;
        waterfall("rewarded_video", vungle("v-1", "p-rewarded"));
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> errors().contains("Vungle error"));
    }
}
