/*
 * Runs the Mintegral adapter through each ad type it serves and checks what reaches the SDK object
 * from MIntegralSDKFactory: the app id and key, the privacy info and the user data. The user data
 * comes from setUser. The init answer decides whether the GDPR consent flag is passed on and
 * whether COPPA withholds the user. The SDK instance and the noFill flag are shared state, so they
 * are reset before every test.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class MintegralTest extends NetworkTest {
    /**
     * The SDK object whose recorded settings the tests assert on; fill resets its user and
     * privateInfo.
     */
    private final MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();

    @Before
    public void fill() {
        MIntegralSDK.noFill = false;
        sdk.user = null;
        sdk.privateInfo.clear();
    }

    private static JSONObject mintegral(String id) throws Exception {
        // Builds an entry with all three keys the adapter needs: unit_id, app_id and api_key. The
        // no-key case below drops api_key.
        return network("mintegral", id, 1.0, "unit_id", "unit-1", "app_id", "app-1", "api_key", "key-1");
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithTheUsersData() throws Exception {
        Location location = setUser();
        // Keyed by "unit-1", the unit id that every mintegral() entry uses.
        MtgNativeHandler.creatives.put("unit-1", new JSONObject().put("title", "Title").put("description", "Text")
                .put("icon", image).put("image", image));
        waterfalls(mintegral("mintegral-1"), "video", "interstitial", "rewarded_video", "native");
        initialize(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);

        // Two interstitials are shown in turn, first through MTGInterstitialHandler and then
        // through MTGInterstitialVideoHandler, so both queues have to be ready first.
        await(() -> StaticInterstitialManager.getQueue().getCurrentRequest().isReady() && InterstitialManager.getQueue().getCurrentRequest().isReady());
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        MTGInterstitialHandler.showing.click();
        MTGInterstitialHandler.showing.close();
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        MTGInterstitialVideoHandler.showing.click();
        MTGInterstitialVideoHandler.showing.complete();
        MTGInterstitialVideoHandler.showing.close();
        awaitEvent("onRewardedVideoLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        MTGRewardVideoHandler.showing.click();
        MTGRewardVideoHandler.showing.complete();
        MTGRewardVideoHandler.showing.close();
        showNative();
        idle(0);

        awaitShows("video", "interstitial", "rewarded_video", "native");
        assertTrue(events.containsAll(Arrays.asList("onInterstitialShown", "onInterstitialClicked", "onInterstitialClosed",
                "onRewardedVideoShown", "onRewardedVideoClicked", "onRewardedVideoFinished", "onRewardedVideoClosed true", "onNativeClicked")));
        assertEquals("app-1", sdk.appId);
        assertEquals("key-1", sdk.appKey);
        assertFalse(MIntegralConstans.INIT_UA_IN);
        // Outside the GDPR no privacy flag is handed on.
        assertTrue(sdk.privateInfo.isEmpty());
        // The user from setUser arrives mapped: gender as 1, age as 30, and the latitude of the
        // returned location.
        assertEquals(1, sdk.user.gender);
        assertEquals(30, sdk.user.age);
        assertEquals(location.getLatitude(), sdk.user.lat, 0);
    }

    @Test
    public void theConsentReachesTheSdkWhenTheUserChangesItAndCoppaKeepsTheUserFromIt() throws Exception {
        setUser();
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true, \"coppa\": true}");
        waterfall("rewarded_video", mintegral("mintegral-1"));
        initialize(Appodeal.REWARDED_VIDEO);
        awaitEvent("onRewardedVideoLoaded");
        // With a gdpr object and consent true, the flag is 1. COPPA clears the user, so setUser's
        // data never reaches the SDK.
        assertEquals(1, (int) sdk.privateInfo.get("authority_all_info"));
        assertNull(sdk.user);

        // The flag is asserted right after the call, so updating consent pushes the new value, 0,
        // to the SDK at once.
        Appodeal.updateConsent(false);
        assertEquals(0, (int) sdk.privateInfo.get("authority_all_info"));
    }

    @Test
    public void aMissingKeyIsAnIncorrectAdUnitAndANoFillMovesOnToFail() throws Exception {
        MIntegralSDK.noFill = true;
        // no-key lacks api_key and is ranked first at eCPM 2.0. no-fill is complete, but the SDK
        // is set to no fill, so its request fails.
        waterfall("rewarded_video", network("mintegral", "no-key", 2.0, "unit_id", "unit-1", "app_id", "app-1"),
                mintegral("no-fill"));
        initialize(Appodeal.REWARDED_VIDEO);
        awaitEvent("onRewardedVideoFailedToLoad");
        String errors = RewardedVideo.getQueue().getCurrentRequest().getErrors().toString();

        assertTrue(errors, errors.contains("{\"id\":\"no-key\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("\"id\":\"no-fill\",\"message\":\"no fill for unit unit-1\""));
    }
}
