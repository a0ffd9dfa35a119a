/*
 * Exercises the MeldeZo network, whose init answer lists units for other networks and whose loads
 * bid through a BiddingServer before the AppLovin or Facebook unit serves. Each test first builds
 * the init answer with initAnswer. It then points waterfalls at the bidding server's URL,
 * initializes, and drives the shown ads by hand through the SDK classes' static showing handles.
 * The bidding server is started before and stopped after each test. The static noFill flags are
 * cleared first, so one test's setting does not carry into the next.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.facebook.ads.AudienceNetworkAds;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.BiddingServer;

public class MeldeZoNetworkTest extends NetworkTest {
    /**
     * Started anew for each test; the tests read its creatives, its recorded requests and its URL.
     */
    private BiddingServer bidding;

    @Before
    public void startBidding() throws Exception {
        bidding = new BiddingServer();
        // noFill is static, so it is cleared here after the test that sets it to true.
        AppLovinSdk.noFill = false;
        AudienceNetworkAds.noFill = false;
    }

    @After
    public void stopBidding() {
        bidding.stop();
    }

    /**
     * An init answer that sets up MeldeZo with an AppLovin unit, which bids higher, and a Facebook
     * unit.
     */
    private void initAnswer(boolean gdpr) throws Exception {
        JSONObject applovin = new JSONObject().put("status", "applovin").put("applovin_key", "sdk-key")
                .put("zone_id", "zone").put("id", "al-unit").put("ecpm", 3.0);
        JSONObject facebook = new JSONObject().put("status", "facebook").put("facebook_key", "placement")
                .put("id", "fb-unit").put("ecpm", 2.5);
        // putOpt with a null value adds nothing, so without gdpr the answer has no "gdpr" key at
        // all, rather than an empty or null one.
        server.init = new JSONObject().put("consent", true).put("coppa", false).putOpt("gdpr", gdpr ? new JSONObject() : null)
                .put("init", new JSONArray().put(new JSONObject().put("status", "meldezo")
                        .put("ad_units", new JSONArray().put(applovin).put(facebook))));
    }

    @Test
    public void everyAdTypeIsBidForAndLoadsShowsAndReports() throws Exception {
        initAnswer(false);
        bidding.creatives.put("facebook", new JSONObject().put("advertiser_name", "Title").put("body", "Text")
                .put("icon", image).put("cover", image));
        waterfalls(network("meldezo", "meldezo-1", 1.0, "url", bidding.getUrl()), "banner", "video", "interstitial", "rewarded_video", "native");
        initialize(Appodeal.BANNER | Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);

        ((ViewGroup) showBanner()).getChildAt(0).performClick();
        // Both the static and the video interstitial queues must be ready, because the loop below
        // shows an interstitial twice.
        await(() -> StaticInterstitialManager.getQueue().getCurrentRequest().isReady() && InterstitialManager.getQueue().getCurrentRequest().isReady());
        for (int i = 0; i < 2; i++) {
            assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
            // Each show is driven by clicking and then finishing the dialog that the show opened.
            AppLovinInterstitialAdDialog.showing.click();
            AppLovinInterstitialAdDialog.showing.finish(true);
        }
        awaitEvent("onRewardedVideoLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        AppLovinIncentivizedInterstitial.showing.click();
        AppLovinIncentivizedInterstitial.showing.finish(true);
        showNative();
        idle(0);

        awaitShows("banner", "video", "interstitial", "rewarded_video", "native");
        assertTrue(events.containsAll(Arrays.asList("onBannerClicked", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed", "onRewardedVideoShown", "onRewardedVideoClicked", "onRewardedVideoFinished",
                "onRewardedVideoClosed true", "onNativeClicked")));
        assertTrue(AudienceNetworkAds.isInitialized(activity));
        // Bids reach the server with the app's key, read here from the first recorded bid request.
        assertEquals("app-key", bidding.requests.get(0).getString("app_key"));
    }

    @Test
    public void eachNativeLoadBidsWithTheUnitsOfTheInitAnswerAndKeepsItsOwnStatusEntries() throws Exception {
        initAnswer(false);
        // Gives the meldezo init entry an adapters list alongside its ad units.
        server.init.getJSONArray("init").getJSONObject(0).put("adapters", new JSONArray().put("vast"));
        bidding.creatives.put("facebook", new JSONObject().put("advertiser_name", "Title").put("body", "Text")
                .put("icon", image).put("cover", image));
        waterfall("native", network("meldezo", "meldezo-1", 1.0, "url", bidding.getUrl()));
        initialize(Appodeal.NATIVE);
        awaitEvent("onNativeLoaded");
        AdObject first = Native.getQueue().getCurrentRequest().getLoadedAd();
        // The waterfall is swapped before the show, so the refill load comes from meldezo-2. If
        // the second load changed the first ad's units, a different id would show up.
        waterfall("native", network("meldezo", "meldezo-2", 2.0, "url", bidding.getUrl()));
        showNative();

        // The shown ad's place is filled by a new load, bid for with the same units.
        await(() -> bidding.requests.size() >= 2 && events("onNativeLoaded").size() >= 2);
        // The status entries of the first load still carry its own ad's id.
        List<JSONObject> units = ((MeldeZoNetwork.MeldeZoLoadResult) first.requestParams).adUnits;
        assertEquals("meldezo-1", units.get(units.size() - 1).getString("id"));
    }

    @Test
    public void theConsentReachesTheBiddersUnderTheGdpr() throws Exception {
        initAnswer(true);
        waterfall("banner", network("meldezo", "meldezo-1", 1.0, "url", bidding.getUrl()));
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerLoaded");

        // The gdpr object in the init answer, together with consent true, is what makes the
        // consent reach AppLovin.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void aMissingOrEmptyUrlIsAnIncorrectAdUnitAndANoFillMovesOnToFail() throws Exception {
        initAnswer(false);
        // With AppLovin set to no fill, even the entry with a valid URL fails, so all three
        // entries end up as errors.
        AppLovinSdk.noFill = true;
        String errors = bannerErrors(network("meldezo", "no-url", 3.0), network("meldezo", "empty-url", 2.0, "url", ""),
                network("meldezo", "no-fill", 1.0, "url", bidding.getUrl()));

        assertTrue(errors, errors.contains("{\"id\":\"no-url\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("{\"id\":\"empty-url\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("{\"id\":\"no-fill\",\"message\":\"no fill\""));
    }
}
