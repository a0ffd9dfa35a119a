/*
 * Checks the Tapjoy adapter for the interstitial and rewarded video types, wired to Appodeal's
 * "video" and "rewarded_video" waterfalls. It also checks the sdk key, GDPR flags and consent
 * string that reach Tapjoy's statics. fill() gives every test an init response with GDPR and
 * consent, and resets the no-content switch. The second test chains two loads, so its waits depend
 * on the errors of the earlier load still being listed.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class TapjoyTest extends NetworkTest {

    @Before
    public void fill() throws Exception {
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
        Tapjoy.noFill = false;
    }

    /**
     * Every entry is priced 1.0 and shares one sdk key; only the id and placement vary, and an
     * empty placement is how the failure test makes an incorrect ad unit.
     */
    private static JSONObject tapjoy(String id, String placement) throws Exception {
        return network("tapjoy", id, 1.0, "sdk_key", "key-1", "placement", placement);
    }

    @Test
    public void bothVideoTypesLoadShowAndReport() throws Exception {
        waterfall("video", tapjoy("t-video", "p-video"));
        waterfall("rewarded_video", tapjoy("t-rewarded", "p-rewarded"));

        initialize(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO);
        // One initialize call starts both loads, so the wait needs both loaded events and not just
        // the first to arrive.
        await(() -> events.contains("onInterstitialLoaded") && events.contains("onRewardedVideoLoaded"));
        assertEquals("key-1", Tapjoy.sdkKey);
        // Consent true from the init response arrives as the string "1", GDPR applies, and the
        // user is not flagged as below the consent age.
        assertEquals("1", Tapjoy.userConsent);
        assertTrue(Tapjoy.subjectToGDPR);
        assertFalse(Tapjoy.belowConsentAge);

        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        TJPlacement.showing.click();
        TJPlacement.showing.close();
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        // Waiting for the rewarded show makes TJPlacement.showing refer to the rewarded placement
        // before complete and close are sent to it.
        await(() -> events.contains("onRewardedVideoShown"));
        TJPlacement.showing.complete();
        TJPlacement.showing.close();
        // Idling the main looper runs callbacks posted to it, so all six events are recorded
        // before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onInterstitialShown", "onInterstitialClicked", "onInterstitialClosed",
                "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true"), shows());

        // Withdrawing consent must reach the SDK at once and turn the string into "0".
        Appodeal.updateConsent(false);
        assertEquals("0", Tapjoy.userConsent);
    }

    @Test
    public void anEmptyPlacementOrNoContentFails() throws Exception {
        waterfall("rewarded_video", tapjoy("t-0", ""));
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> errors().contains(LoadingError.IncorrectAdunit.getDescription()));

        // A valid placement now gets past the ad-unit check and meets the no-content switch, whose
        // text "isContentAvailable() = false" is what the adapter reports.
        Tapjoy.noFill = true;
        waterfall("rewarded_video", tapjoy("t-1", "p-rewarded"));
        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO, false);
        await(() -> errors().contains("isContentAvailable() = false"));
    }
}
