/*
 * Checks the AdMob adapter through the public Appodeal API. It covers every ad type loading,
 * showing and reporting clicks, and how consent, COPPA, the user's profile and test mode shape the
 * AdRequest the adapter builds. Tests set the server response and the static no-fill flag before
 * initializing, then wait on recorded event names and read the banner's request.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.provider.Settings;

import com.appodeal.ads.networks.AdMobNetwork;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AdMobTest extends NetworkTest {

    /**
     * noFill is static and would carry over from a test that set it, so each test starts with
     * fills on.
     */
    @Before
    public void fill() {
        MobileAds.noFill = false;
    }

    /**
     * Reads the request from the loaded ad of the current banner request, so it is only usable
     * once a banner from this adapter has loaded; otherwise the cast or the null loaded ad fails.
     */
    private static AdRequest bannerRequest() {
        return ((AdMobNetwork.AdMobRequest) AdViewManager.getQueue().getCurrentRequest().getLoadedAd().requestParams).adRequest;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithTheUsersTargeting() throws Exception {
        // setUser returns the location it set, so the banner request's latitude can be compared
        // against it.
        Location location = setUser();
        // The unit-1 creative gives the native ad its headline, body, icon and image, keyed by the
        // same id that admob_key names below.
        UnifiedNativeAd.creatives.put("unit-1", new JSONObject().put("headline", "Title").put("body", "Text")
                .put("icon", image).put("image", image));
        // One entry with admob_key unit-1 goes into the waterfalls of all five ad types.
        waterfalls(network("admob", "admob-1", 1.0, "admob_key", "unit-1"), "banner", "mrec", "interstitial", "rewarded_video", "native");
        initialize(Appodeal.BANNER | Appodeal.MREC | Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);

        awaitEvent("onBannerLoaded");
        AdRequest request = bannerRequest();
        // With no restricted consent or COPPA here, the user's gender and location pass through,
        // the request is not child directed, and there are no AdMobAdapter extras.
        assertEquals(AdRequest.GENDER_MALE, request.getGender());
        assertEquals(location.getLatitude(), request.getLocation().getLatitude(), 0);
        assertFalse(request.isChildDirected());
        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));

        ((AdView) showBanner()).click();
        ((AdView) showMrec()).click();
        awaitEvent("onInterstitialLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        InterstitialAd.showing.click();
        InterstitialAd.showing.close();
        awaitEvent("onRewardedVideoLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        RewardedVideoAd.showing.complete();
        RewardedVideoAd.showing.close();
        showNative();
        idle(0);

        // All five types must report a show, and the collected events must include the click,
        // close and reward events of each of them.
        awaitShows("banner", "mrec", "interstitial", "rewarded_video", "native");
        assertTrue(events.containsAll(Arrays.asList("onBannerClicked", "onMrecClicked", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed", "onRewardedVideoShown", "onRewardedVideoFinished", "onRewardedVideoClosed true", "onNativeClicked")));
    }

    @Test
    public void restrictedConsentAndCoppaAskForNonPersonalizedChildDirectedAdsWithoutUserData() throws Exception {
        setUser();
        // Consent false with COPPA true must give npa "1" in the AdMobAdapter extras and a
        // child-directed request, with no location and an unknown gender even though setUser set
        // them.
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": false, \"coppa\": true}");
        waterfall("banner", network("admob", "admob-1", 1.0, "admob_key", "unit-1"));
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerLoaded");

        AdRequest request = bannerRequest();
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertTrue(request.isChildDirected());
        assertNull(request.getLocation());
        assertEquals(AdRequest.GENDER_UNKNOWN, request.getGender());
    }

    @Test
    public void inTestModeTheDeviceIsATestDeviceAlsoWhenTheHashOfItsIdStartsWithZeros() throws Exception {
        // The MD5 of this ANDROID_ID starts with "00".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "id34");
        // Testing is switched on before initialize, so the request built for the banner must
        // report this device as a test device.
        Appodeal.setTesting(true);
        waterfall("banner", network("admob", "admob-1", 1.0, "admob_key", "unit-1"));
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerLoaded");

        assertTrue(bannerRequest().isTestDevice(activity));
    }

    @Test
    public void aMissingKeyIsAnIncorrectAdUnitAndANoFillMovesOnToFail() throws Exception {
        // noFill stays on for the whole waterfall. The 2.0 entry lacks admob_key and fails as an
        // incorrect ad unit, and the 1.0 entry then fails with AdMob's no-fill code; the error
        // text must hold both.
        MobileAds.noFill = true;
        String errors = bannerErrors(network("admob", "no-key", 2.0), network("admob", "no-fill", 1.0, "admob_key", "unit-1"));
        assertTrue(errors, errors.contains("{\"id\":\"no-key\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("\"id\":\"no-fill\",\"code\":" + AdRequest.ERROR_CODE_NO_FILL));
    }
}
