/*
 * Drives the Facebook adapter through the SDK from waterfall to report. Each test resets the SDK's
 * static no-fill flag, serves waterfalls holding Facebook entries, initializes the ad types, and
 * then checks the callbacks, show reports and error records that result. The first test loads,
 * shows and clicks every ad type. The second checks how a bad entry and a no-fill answer are each
 * recorded as the waterfall moves on.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class FacebookTest extends NetworkTest {

    /**
     * The flag is static, so without this reset a test that sets it would carry no-fill answers
     * into the next test.
     */
    @Before
    public void fill() {
        AudienceNetworkAds.noFill = false;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReports() throws Exception {
        // The creative is keyed by placement-1, the same placement as the waterfall entry below,
        // so the native load finds a creative to return.
        NativeAdBase.creatives.put("placement-1", new JSONObject().put("advertiser_name", "Title").put("body", "Text")
                .put("icon", image).put("cover", image));
        waterfalls(network("facebook", "fb-1", 1.0, "facebook_key", "placement-1"), "banner", "mrec", "video", "interstitial", "native");
        initialize(Appodeal.BANNER | Appodeal.MREC | Appodeal.INTERSTITIAL | Appodeal.NATIVE);

        showBanner().performClick();
        showMrec().performClick();
        // Waits for both the static and the video interstitial request, because the loop below
        // shows twice and asserts that each show succeeds.
        await(() -> StaticInterstitialManager.getQueue().getCurrentRequest().isReady() && InterstitialManager.getQueue().getCurrentRequest().isReady());
        for (int i = 0; i < 2; i++) {
            assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
            InterstitialAd.showing.click();
            InterstitialAd.showing.dismiss();
        }
        showNative();
        idle(0);

        awaitShows("banner", "mrec", "video", "interstitial", "native");
        assertTrue(AudienceNetworkAds.isInitialized(activity));
        assertFalse(AdSettings.isChildDirected());
        assertTrue(events.containsAll(Arrays.asList("onBannerClicked", "onMrecClicked", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed", "onNativeClicked")));
    }

    @Test
    public void aMissingKeyIsAnIncorrectAdUnitAndANoFillMovesOnToFail() throws Exception {
        AudienceNetworkAds.noFill = true;
        // The no-key entry lacks facebook_key and is recorded as an incorrect adunit. The no-fill
        // entry reaches the SDK, where the flag set above makes it fail with the SDK's own
        // message.
        String errors = bannerErrors(network("facebook", "no-key", 2.0), network("facebook", "no-fill", 1.0, "facebook_key", "placement-1"));

        assertTrue(errors, errors.contains("{\"id\":\"no-key\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("\"id\":\"no-fill\",\"message\":\"No fill\""));
    }
}
