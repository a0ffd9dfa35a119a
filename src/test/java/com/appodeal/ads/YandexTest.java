/*
 * Checks the Yandex adapter for interstitial, banner and MREC ads. Inside the first show it reads
 * the request's age, gender and location, and afterwards it checks the Metrica key and how consent
 * reaches the SDK. The consent switch on MobileAds is static, so fill() turns no fill off before
 * each test.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.MobileAds;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class YandexTest extends NetworkTest {
    @Before
    public void fill() {
        MobileAds.noFill = false;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithTheUsersData() throws Exception {
        // The init response places the user in GDPR scope without a consent value, so the
        // updateConsent(true) below decides it.
        server.init = new JSONObject("{\"gdpr\": {}}");
        Appodeal.getUserSettings().setAge(30).setGender(UserSettings.Gender.FEMALE);
        Appodeal.updateConsent(true);
        locate();
        // The type list skips rewarded video, so only the interstitial, banner and MREC shows
        // follow.
        loadAll(network("yandex", "ya-1", 1.0, "metrica_id", "metrica-1", "block_id", "block-1"), 2, 3, 4, 256);

        show(Appodeal.INTERSTITIAL, () -> {
            // The request is read from the showing interstitial, so the user data has to be on the
            // request the adapter built for this load.
            AdRequest request = InterstitialAd.showing.request;
            assertEquals("30", request.age);
            assertEquals("female", request.gender);
            assertEquals(52.5, request.location.getLatitude(), 0);
            InterstitialAd.showing.click();
            InterstitialAd.showing.close();
        }, "onInterstitial", "Shown", "Clicked", "Closed");
        show(Appodeal.INTERSTITIAL, () -> InterstitialAd.showing.close(), "onInterstitial", "Shown", "Closed");
        show(Appodeal.BANNER_TOP, () -> ((AdView) AdViewManager.currentView).click(), "onBanner", "Shown", "Clicked");
        show(Appodeal.MREC, () -> ((AdView) mrec.getChildAt(0)).click(), "onMrec", "Shown", "Clicked");

        // The metrica_id from the config is passed on to YandexMetrica as its API key.
        assertEquals("metrica-1", YandexMetrica.apiKey);
        assertTrue(MobileAds.userConsent);
        Appodeal.updateConsent(false);
        // Consent changes reach MobileAds right away, with no new load.
        assertFalse(MobileAds.userConsent);
    }

    @Test
    public void aMissingBlockIdIsAnIncorrectAdUnitAndANoFillMovesOn() throws Exception {
        MobileAds.noFill = true;
        // The entry without block_id fails as an incorrect ad unit; the SDK's no-fill message
        // names the block, "b-1", before the final "no fill".
        assertEquals(Arrays.asList("incorrect adunit", "no fill for block b-1", "no fill"), failures(
                network("yandex", "no-block", 2.0, "metrica_id", "m-1"),
                network("yandex", "ya-1", 1.0, "metrica_id", "m-1", "block_id", "b-1")));
    }
}
