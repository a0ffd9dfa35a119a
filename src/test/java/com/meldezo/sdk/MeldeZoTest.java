/*
 * Tests the MeldeZo bidding SDK in Robolectric: adapter registration from network configs, consent
 * and COPPA fan-out, and native, banner, interstitial and rewarded loads against a local
 * BiddingServer that records bid requests and event hits. setUp clears the static adapter registry
 * and the Facebook no-fill switch, then builds an activity and two configs, AppLovin at ecpm 1.5
 * and Facebook at 2.5, which a test may change. Loads that need Facebook's bidder token call
 * initialize() first. await polls a condition while idling the main looper and fails after 10
 * seconds.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BiddingServer;

@RunWith(RobolectricTestRunner.class)
public class MeldeZoTest {
    private Activity activity;
    private BiddingServer server;
    private JSONObject applovin;
    private JSONObject facebook;

    @Before
    public void setUp() throws Exception {
        // The registry is static; clearing it keeps adapters from an earlier test out of this
        // one's assertions.
        MeldeZo.getRegisteredAdapters().clear();
        AudienceNetworkAds.noFill = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new BiddingServer();
        // A config's "status" names the adapter to register, and its id and ecpm describe the bid
        // that adapter makes.
        applovin = new JSONObject().put("status", "applovin").put("applovin_key", "sdk-key")
                .put("zone_id", "zone").put("id", "al-unit").put("ecpm", 1.5);
        facebook = new JSONObject().put("status", "facebook").put("facebook_key", "placement")
                .put("id", "fb-unit").put("ecpm", 2.5);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    /**
     * Initializes both adapters and waits until Facebook's bidder token is fetched.
     */
    private void initialize() throws Exception {
        MeldeZo.initialize(activity, Arrays.asList(applovin, facebook));
        // Facebook's native request info stays empty until its bidder token arrives, so a
        // non-empty result means it is ready.
        final InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get("facebook");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getNativeRequestInfo(activity, facebook).length() > 0;
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each pass runs whatever has been posted to the main
        // looper, then sleeps 5 ms so work from other threads can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void initializeRegistersSupportedPresentAdapters() throws Exception {
        // Of five configs only two register: tapjoy, an unknown status and a config with no status
        // are all left out.
        MeldeZo.initialize(activity, Arrays.asList(applovin, facebook,
                new JSONObject().put("status", "tapjoy"), new JSONObject().put("status", "unknown"),
                new JSONObject().put("id", "no status")));

        assertEquals(new java.util.HashSet<>(Arrays.asList("applovin", "facebook")),
                MeldeZo.getRegisteredAdapters().keySet());
        assertTrue(AudienceNetworkAds.isInitialized(activity));
    }

    @Test
    public void consentAndCoppaReachRegisteredAdapters() throws Exception {
        final List<String> calls = new ArrayList<>();
        MeldeZo.initialize(activity, Collections.singletonList(applovin));
        // The recording adapter is added after initialize, so receiving both calls shows that they
        // go to whatever is registered when they are made.
        MeldeZo.getRegisteredAdapters().put("recording", new InternalAdapterInterface() {
            @Override
            public void updateConsent(Activity activityContext, boolean hasConsent, boolean isGdprScope) {
                calls.add("consent " + hasConsent + " " + isGdprScope);
            }

            @Override
            public void updateCoppa(boolean isCoppa) {
                calls.add("coppa " + isCoppa);
            }
        });

        MeldeZo.updateConsent(activity, true, true);
        MeldeZo.updateCoppa(true);
        // AppLovin hands its consent on to the SDK with the next request.
        MeldeZo.getRegisteredAdapters().get("applovin").getBannerRequestInfo(activity, applovin);

        assertEquals(Arrays.asList("consent true true", "coppa true"), calls);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void nativeLoadsTheWinningBid() throws Exception {
        initialize();
        // Facebook's creative fields map onto the NativeAdObject getters asserted below:
        // advertiser_name to the title and call_to_action to the CTA.
        server.creatives.put("facebook", new JSONObject().put("advertiser_name", "Title")
                .put("body", "Body").put("call_to_action", "Install").put("icon", "http://icon")
                .put("cover", "http://image").put("rating", 4.5));
        final NativeAdObject[] loaded = new NativeAdObject[1];
        NativeAd nativeAd = new NativeAd();

        nativeAd.loadAd(activity, server.getUrl(), Arrays.asList(applovin, facebook),
                new HashMap<String, String>(), "app-key", new RecordingNativeListener() {
                    @Override
                    public void onNativeLoaded(NativeAdObject nativeAdObject) {
                        loaded[0] = nativeAdObject;
                    }
                });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0] != null;
            }
        });

        // The first recorded request is the bid for this load; its app key and ad type come from
        // the loadAd arguments.
        JSONObject request = server.requests.get(0);
        assertEquals("app-key", request.getString("app_key"));
        assertEquals("native", request.getString("ad_type"));
        // AppLovin adds no native request info, so Facebook is the only bidder.
        assertEquals(1, request.getJSONArray("request_info").length());
        NativeAdObject ad = loaded[0];
        assertEquals("fb-unit", ad.getAdId());
        assertEquals(2.5, ad.getEcpm(), 0);
        assertEquals("facebook", ad.getDemandSource());
        assertEquals("Title", ad.getTitle());
        assertEquals("Body", ad.getDescription());
        assertEquals("Install", ad.getCta());
        assertEquals("http://icon", ad.getIcon());
        assertEquals("http://image", ad.getImage());
        assertEquals(4.5, ad.getRating(), 0.001);
        assertFalse(ad.isShouldShowComplain());

        // trackError(3) is expected to reach the server as /event/error/ followed by the winning
        // ad id with count=3, here fb-unit.
        nativeAd.trackError(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.events.contains("/event/error/fb-unit?count=3");
            }
        });
    }

    @Test
    public void nativeFailsWithoutBidOrFill() throws Exception {
        initialize();
        final List<AdError> errors = new ArrayList<>();
        RecordingNativeListener listener = new RecordingNativeListener() {
            @Override
            public void onNativeFailedToLoad(AdError adError) {
                errors.add(adError);
            }
        };

        // No registered adapter gives native request info: no bid.
        new NativeAd().loadAd(activity, server.getUrl(), Collections.singletonList(applovin),
                new HashMap<String, String>(), "app-key", listener);
        // Facebook wins, but its SDK has no ad for the bid.
        AudienceNetworkAds.noFill = true;
        new NativeAd().loadAd(activity, server.getUrl(), Collections.singletonList(facebook),
                new HashMap<String, String>(), "app-key", listener);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return errors.size() == 2;
            }
        });

        assertEquals(Arrays.asList(AdError.NoFill, AdError.NoFill), errors);
        // Only one bid request reached the server: the AppLovin-only load had no request info, so
        // it failed as NoFill without asking.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void bannerLoadsAndReportsClicksUntilDestroyed() throws Exception {
        initialize();
        final List<String> events = new ArrayList<>();
        final BannerView bannerView = new BannerView(activity);

        bannerView.loadAd(activity, server.getUrl(), Collections.singletonList(applovin), "app-key",
                new BannerListener() {
                    @Override
                    public void onBannerLoaded(BannerView view) {
                        events.add("loaded");
                    }

                    @Override
                    public void onBannerFailedToLoad(AdError adError) {
                        events.add("failed " + adError);
                    }

                    @Override
                    public void onBannerClicked() {
                        events.add("clicked");
                    }
                });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        // The banner shows the AppLovin view as its first child, and that view's click is what
        // reaches onBannerClicked.
        View adView = bannerView.getChildAt(0);
        assertTrue(adView instanceof AppLovinAdView);
        adView.performClick();
        // After destroy, the second click on the removed view is not reported, and the banner has
        // no children left.
        bannerView.destroy();
        adView.performClick();

        assertEquals(Arrays.asList("loaded", "clicked"), events);
        assertEquals(0, bannerView.getChildCount());
    }

    @Test
    public void interstitialShowsTheHigherBidAndReportsItsEvents() throws Exception {
        initialize();
        // Raising AppLovin to 3.0, above Facebook's 2.5, makes it the higher bid, so the AppLovin
        // dialog is the one shown.
        applovin.put("ecpm", 3.0);
        RecordingFullScreenListener listener = new RecordingFullScreenListener();
        FullScreenAd fullScreenAd = new FullScreenAd(false);

        fullScreenAd.loadAd(activity, server.getUrl(), Arrays.asList(facebook, applovin), "app-key", listener);
        listener.await("loaded");
        fullScreenAd.show(activity);
        AppLovinInterstitialAdDialog.showing.click();
        AppLovinInterstitialAdDialog.showing.finish(true);

        // For full-screen ads both adapters add request info, unlike the native case where only
        // Facebook did.
        assertEquals(2, server.requests.get(0).getJSONArray("request_info").length());
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "completed", "closed true"), listener.events);
    }

    @Test
    public void rewardedVideoReportsItsEventsAndDestroys() throws Exception {
        initialize();
        // Facebook's creative is marked as video for this rewarded load.
        server.creatives.put("facebook", new JSONObject().put("video", true));
        RecordingFullScreenListener listener = new RecordingFullScreenListener();
        FullScreenAd fullScreenAd = new FullScreenAd(true);

        fullScreenAd.loadAd(activity, server.getUrl(), Arrays.asList(facebook, applovin), "app-key", listener);
        listener.await("loaded");
        fullScreenAd.show(activity);
        RewardedVideoAd shown = RewardedVideoAd.showing;
        shown.click();
        shown.complete();
        shown.close();
        // A show after destroy fails with RendererNotReady, and the Facebook ad it had loaded
        // reports itself unloaded.
        fullScreenAd.destroy();
        fullScreenAd.show(activity);

        assertEquals("rewarded_video", server.requests.get(0).getString("ad_type"));
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "completed", "closed true",
                "show failed RendererNotReady"), listener.events);
        assertFalse(shown.isAdLoaded());
    }

    /**
     * Empty callbacks, so each test overrides only the one it records.
     */
    private static class RecordingNativeListener implements NativeListener {
        @Override
        public void onNativeLoaded(NativeAdObject nativeAdObject) {
        }

        @Override
        public void onNativeFailedToLoad(AdError adError) {
        }

        @Override
        public void onNativeExpired() {
        }

        @Override
        public void onNativeClicked() {
        }
    }

    /**
     * Records each callback as a short string in order, e.g. "closed true" or "show failed
     * RendererNotReady", for comparison with an expected list.
     */
    private static class RecordingFullScreenListener implements FullScreenAdListener {
        final List<String> events = new ArrayList<>();

        /**
         * Waits through the outer polling loop until the named event has been recorded.
         */
        void await(final String event) throws Exception {
            MeldeZoTest.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.contains(event);
                }
            });
        }

        @Override
        public void onFullScreenAdLoaded(FullScreenAdObject fullScreenAdObject) {
            events.add("loaded");
        }

        @Override
        public void onFullScreenAdFailedToLoad(AdError adError) {
            events.add("failed " + adError);
        }

        @Override
        public void onFullScreenAdFailedToShow(AdError adError) {
            events.add("show failed " + adError);
        }

        @Override
        public void onFullScreenAdShown() {
            events.add("shown");
        }

        @Override
        public void onFullScreenAdClosed(boolean finished) {
            events.add("closed " + finished);
        }

        @Override
        public void onFullScreenAdCompleted() {
            events.add("completed");
        }

        @Override
        public void onFullScreenAdClicked() {
            events.add("clicked");
        }
    }
}
