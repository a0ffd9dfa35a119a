/*
 * Checks the Amazon adapter through the public Appodeal API. It covers banner, MREC and
 * interstitial loads with their HTML creative, the geolocation targeting that consent controls,
 * and the errors for a missing key, an empty key and a no fill. Each test sets the server response
 * and the static no-fill flag, initializes, and inspects the loaded banner or the error text.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.appodeal.ads.networks.AmazonNetwork;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AmazonTest extends NetworkTest {

    /**
     * Resets the static no-fill flag so that an earlier test's setting does not leak in.
     */
    @Before
    public void fill() {
        AdRegistration.noFill = false;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithItsCreative() throws Exception {
        waterfalls(network("amazon_ads", "amazon-1", 1.0, "amazon_key", "key-1"), "banner", "mrec", "interstitial");
        initialize(Appodeal.BANNER | Appodeal.MREC | Appodeal.INTERSTITIAL);

        awaitEvent("onBannerLoaded");
        AdObject banner = AdViewManager.getQueue().getCurrentRequest().getLoadedAd();
        // The banner's content is HTML naming the app key and the 320x50 size, and with
        // unrestricted consent its request has geolocation on.
        assertEquals("<html><body>Ad of app key-1, 320x50</body></html>", banner.getAdContent());
        assertTrue(((AmazonNetwork.AmazonRequest) banner.requestParams).targetingOptions.isGeoLocationEnabled());
        assertEquals("1.0.0-standin", banner.getNetwork().getSdkVersion());
        // The banner and the MREC are each clicked through their own shown view before the
        // interstitial is shown, clicked and closed.
        showBanner().performClick();
        showMrec().performClick();
        awaitEvent("onInterstitialLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        InterstitialAd.showing.click();
        InterstitialAd.showing.close();
        idle(0);

        awaitShows("banner", "mrec", "interstitial");
        assertTrue(events.containsAll(Arrays.asList("onBannerClicked", "onMrecClicked", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed")));
    }

    @Test
    public void restrictedConsentTurnsGeoLocationOff() throws Exception {
        // Consent false in the init response must turn geolocation off in the targeting options.
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": false}");
        waterfall("banner", network("amazon_ads", "amazon-1", 1.0, "amazon_key", "key-1"));
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerLoaded");

        AdObject banner = AdViewManager.getQueue().getCurrentRequest().getLoadedAd();
        assertFalse(((AmazonNetwork.AmazonRequest) banner.requestParams).targetingOptions.isGeoLocationEnabled());
    }

    @Test
    public void aMissingKeyIsAnIncorrectAdUnitAndAnEmptyOneOrANoFillMovesOnToFail() throws Exception {
        // With noFill on, each of the three entries fails differently: no amazon_key gives an
        // incorrect ad unit, an empty key gives No app key, and a valid key gives No fill.
        AdRegistration.noFill = true;
        String errors = bannerErrors(network("amazon_ads", "no-key", 3.0), network("amazon_ads", "empty-key", 2.0, "amazon_key", ""),
                network("amazon_ads", "no-fill", 1.0, "amazon_key", "key-1"));

        assertTrue(errors, errors.contains("{\"id\":\"no-key\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("\"id\":\"empty-key\",\"message\":\"No app key\""));
        assertTrue(errors, errors.contains("\"id\":\"no-fill\",\"message\":\"No fill\""));
    }
}
