/*
 * Exercises the StartApp adapter through Appodeal. The first test loads every ad type, native
 * included, and checks the events of each show along with the user data, dev id and consent that
 * reach StartAppSDK's static fields. The second test checks the failure texts for a config without
 * an app id and for an SDK with no ad. StartAppSDK.noFill is static, so fill() sets it back to
 * false before each test.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class StartAppTest extends NetworkTest {
    @Before
    public void fill() {
        StartAppSDK.noFill = false;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithTheUsersData() throws Exception {
        Appodeal.getUserSettings().setAge(30).setGender(UserSettings.Gender.MALE);
        // The gdpr object together with consent true in the init response is what must leave
        // StartAppSDK.consentGranted true at the end.
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
        // A native creative keyed by the entry's app id is registered before loading; the "Title"
        // asserted after the shows is expected to come from it.
        StartAppNativeAd.creatives.put("app-1", creative());
        loadAll(network("startapp", "sa-1", 1.0, "app_id", "app-1", "dev_id", "dev-1"), 2, 3, 4, 128, 256, 512);

        show(Appodeal.INTERSTITIAL, () -> {
            StartAppAd.showing.click();
            StartAppAd.showing.close();
        }, "onInterstitial", "Shown", "Clicked", "Closed");
        // Completing an interstitial before closing still yields only Shown and Closed; Finished
        // appears only for the rewarded show below.
        show(Appodeal.INTERSTITIAL, () -> {
            StartAppAd.showing.complete();
            StartAppAd.showing.close();
        }, "onInterstitial", "Shown", "Closed");
        show(Appodeal.REWARDED_VIDEO, () -> {
            StartAppAd.showing.complete();
            StartAppAd.showing.close();
        }, "onRewardedVideo", "Shown", "Finished", "Closed true");
        // Banner and MREC views are clicked with plain performClick, so the adapter's click report
        // comes from the view's own click listener.
        show(Appodeal.BANNER_TOP, () -> AdViewManager.currentView.performClick(), "onBanner", "Shown", "Clicked");
        show(Appodeal.MREC, () -> mrec.getChildAt(0).performClick(), "onMrec", "Shown", "Clicked");
        assertEquals("Title", showNative().getTitle());

        assertEquals("dev-1", StartAppSDK.devId);
        assertEquals(30, StartAppSDK.preferences.age);
        assertEquals(SDKAdPreferences.Gender.MALE, StartAppSDK.preferences.gender);
        assertTrue(StartAppSDK.consentGranted);
    }

    @Test
    public void aMissingAppIdIsAnIncorrectAdUnitAndANoFillMovesOn() throws Exception {
        StartAppSDK.noFill = true;
        // The entry without an app_id fails as an incorrect ad unit; the next one reaches the SDK,
        // whose "No fill" comes before the final "no fill".
        assertEquals(Arrays.asList("incorrect adunit", "No fill", "no fill"),
                failures(network("startapp", "no-app", 2.0), network("startapp", "sa-1", 1.0, "app_id", "app-1")));
    }
}
