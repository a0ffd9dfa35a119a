/*
 * Exercises the InMobi adapter in four areas. First, every ad type loads, shows and reports with
 * the user's targeting applied to the SDK. Second, a native ad loads whose only asset is an icon.
 * Third, the GDPR consent object is handed to the SDK at load and again when the user changes
 * consent. Fourth, bad entries and a no-fill answer leave error records. The before-each step
 * clears every static field the SDK records, so each test reads back only what it set.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class InMobiTest extends NetworkTest {

    @Before
    public void fill() {
        InMobiSdk.noFill = false;
        InMobiNative.noCustomContent = false;
        InMobiSdk.gdprConsent = null;
        InMobiSdk.location = null;
        InMobiSdk.age = 0;
        InMobiSdk.gender = null;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithTheUsersTargeting() throws Exception {
        // Keeps the location setUser applied, so its latitude can be compared with the one the SDK
        // received.
        Location location = setUser();
        // The creative is keyed by 7L, which matches the numeric placement_id 7 of the waterfall
        // entries below.
        InMobiNative.creatives.put(7L, new JSONObject().put("title", "Title").put("description", "Text")
                .put("icon", new JSONObject().put("url", image)).put("screenshots", new JSONObject().put("url", image)));
        waterfalls(network("inmobi", "inmobi-1", 1.0, "acc_id", "account-1", "placement_id", 7),
                "banner", "mrec", "video", "interstitial", "rewarded_video", "native");
        initialize(Appodeal.BANNER | Appodeal.MREC | Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);

        ((InMobiBanner) showBanner()).click();
        ((InMobiBanner) showMrec()).click();
        // Both interstitial requests must be ready, because the loop below asserts that two shows
        // in a row succeed.
        await(() -> StaticInterstitialManager.getQueue().getCurrentRequest().isReady() && InterstitialManager.getQueue().getCurrentRequest().isReady());
        for (int i = 0; i < 2; i++) {
            assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
            InMobiInterstitial.showing.click();
            InMobiInterstitial.showing.close();
        }
        awaitEvent("onRewardedVideoLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        // Completing before closing is what makes the rewarded close report true, as the events
        // check below expects.
        InMobiInterstitial.showing.complete();
        InMobiInterstitial.showing.close();
        showNative();
        idle(0);

        awaitShows("banner", "mrec", "video", "interstitial", "rewarded_video", "native");
        assertTrue(events.containsAll(Arrays.asList("onBannerClicked", "onMrecClicked", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed", "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true", "onNativeClicked")));
        assertTrue(InMobiSdk.isInitialized());
        assertEquals(30, InMobiSdk.age);
        assertEquals(InMobiSdk.Gender.MALE, InMobiSdk.gender);
        assertEquals(location.getLatitude(), InMobiSdk.location.getLatitude(), 0);
        assertNull(InMobiSdk.gdprConsent);
    }

    @Test
    public void aNativeAdWithoutCustomContentLoadsWithItsIcon() throws Exception {
        // With custom content switched off, the native ad has only the icon given below. The asset
        // type is set to ICON to match that single asset.
        InMobiNative.noCustomContent = true;
        InMobiNative.creatives.put(8L, new JSONObject().put("icon", new JSONObject().put("url", image)));
        Native.assetType = Native.MediaAssetType.ICON;
        waterfall("native", network("inmobi", "inmobi-1", 1.0, "acc_id", "account-1", "placement_id", 8));
        initialize(Appodeal.NATIVE);
        // Waits for any native event, then checks that the first one was a load and not a failure.
        await(() -> !events("onNative").isEmpty());
        assertEquals(Arrays.asList("onNativeLoaded"), events("onNative"));
    }

    @Test
    public void theConsentReachesTheSdkAtLoadsAndWhenTheUserChangesIt() throws Exception {
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
        waterfall("banner", network("inmobi", "inmobi-1", 1.0, "acc_id", "account-1", "placement_id", 7));
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerLoaded");
        // Consent true in the init answer becomes gdpr_consent_available true. The gdpr block in
        // the answer is what puts gdpr "1" in the object.
        assertEquals("{\"gdpr_consent_available\":true,\"gdpr\":\"1\"}", InMobiSdk.gdprConsent.toString());

        // The changed consent reaches the SDK without a new load, as the assert right after the
        // call shows.
        Appodeal.updateConsent(false);
        assertEquals("{\"gdpr_consent_available\":false,\"gdpr\":\"1\"}", InMobiSdk.gdprConsent.toString());
    }

    @Test
    public void missingOrWrongKeysAreIncorrectAdUnitsAndANoFillMovesOnToFail() throws Exception {
        InMobiSdk.noFill = true;
        // no-account lacks acc_id and bad-placement has the non-numeric placement_id "p", so both
        // are incorrect adunits. The third entry reaches the SDK, and its no-fill message names
        // placement 7.
        String errors = bannerErrors(network("inmobi", "no-account", 3.0, "placement_id", 7),
                network("inmobi", "bad-placement", 2.0, "acc_id", "account-1", "placement_id", "p"),
                network("inmobi", "no-fill", 1.0, "acc_id", "account-1", "placement_id", 7));

        assertTrue(errors, errors.contains("{\"id\":\"no-account\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("{\"id\":\"bad-placement\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("\"id\":\"no-fill\",\"message\":\"No fill for placement 7\""));
    }
}
