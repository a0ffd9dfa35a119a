/*
 * Runs the myTarget adapter, configured by mailru_slot_id, through interstitial, video
 * interstitial, rewarded video, banner, MREC and native ads. It checks the user's age and gender
 * in the custom params and the GDPR consent passed to MyTargetPrivacy. A second test checks the
 * errors for a missing slot and for no fill.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class MyTargetTest extends NetworkTest {
    @Before
    public void fill() {
        MyTargetPrivacy.noFill = false;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithTheUsersData() throws Exception {
        Appodeal.getUserSettings().setAge(30).setGender(UserSettings.Gender.FEMALE);
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
        // The native creative is keyed by slot 7, the same value given as mailru_slot_id.
        com.my.target.nativeads.NativeAd.creatives.put(7, creative());
        loadAll(network("my_target", "mt-1", 1.0, "mailru_slot_id", 7), 2, 3, 4, 128, 256, 512);

        show(Appodeal.INTERSTITIAL, () -> {
            CustomParams params = InterstitialAd.showing.getCustomParams();
            assertEquals(30, params.age);
            // setGender(FEMALE) reaches myTarget as gender 2.
            assertEquals(2, params.gender);
            InterstitialAd.showing.click();
            InterstitialAd.showing.close();
        }, "onInterstitial", "Shown", "Clicked", "Closed");
        // The second interstitial is completed rather than clicked, so no Clicked event is
        // expected.
        show(Appodeal.INTERSTITIAL, () -> {
            InterstitialAd.showing.complete();
            InterstitialAd.showing.close();
        }, "onInterstitial", "Shown", "Closed");
        show(Appodeal.REWARDED_VIDEO, () -> {
            InterstitialAd.showing.complete();
            InterstitialAd.showing.click();
            InterstitialAd.showing.close();
        }, "onRewardedVideo", "Shown", "Finished", "Clicked", "Closed true");
        show(Appodeal.BANNER_TOP, () -> ((MyTargetView) AdViewManager.currentView).click(), "onBanner", "Shown", "Clicked");
        show(Appodeal.MREC, () -> ((MyTargetView) mrec.getChildAt(0)).click(), "onMrec", "Shown", "Clicked");
        assertEquals("Title", showNative().getTitle());
        // This is set because the init answer has a gdpr object and consent true.
        assertTrue(MyTargetPrivacy.userConsent);
    }

    @Test
    public void aMissingSlotIdIsAnIncorrectAdUnitAndANoFillMovesOn() throws Exception {
        MyTargetPrivacy.noFill = true;
        // noFill is set, so the entry with slot 7 fails too, and the expected list ends with its
        // failure messages.
        assertEquals(Arrays.asList("incorrect adunit", "no ad for slot 7", "no fill"),
                failures(network("my_target", "no-slot", 2.0), network("my_target", "mt-1", 1.0, "mailru_slot_id", 7)));
    }
}
