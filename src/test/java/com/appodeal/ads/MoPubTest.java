/*
 * Drives the MoPub adapter through every ad type, with one waterfall per type whose mopub_key is
 * the ad type's own name. That lets trackers and rewarded-video calls be addressed by the name. It
 * checks the user's targeting keywords and location on the loaded banner's params, and that COPPA
 * withholds them. It also checks interstitial expiry after a long idle, and the errors reported
 * for bad keys and no fill. MoPub.noFill is static and is reset before each test.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import com.appodeal.ads.networks.MoPubNetwork;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MoPubNative;

import java.util.Arrays;

import standin.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class MoPubTest extends NetworkTest {

    @Before
    public void fill() {
        MoPub.noFill = false;
    }

    private static MoPubNetwork.MoPubParams bannerParams() {
        // Reads the params stored on the ad loaded by the banner queue's current request; this
        // works only once a banner has loaded.
        return (MoPubNetwork.MoPubParams) AdViewManager.getQueue().getCurrentRequest().getLoadedAd().requestParams;
    }

    @Test
    public void everyAdTypeLoadsShowsAndReportsWithItsTrackersAndTheUsersTargeting() throws Exception {
        Location location = setUser();
        MoPubNative.creatives.put("native", new JSONObject().put("title", "Title").put("text", "Text")
                .put("icon", image).put("image", image));
        for (String adType : new String[]{"banner", "mrec", "video", "interstitial", "rewarded_video", "native"}) {
            // Each ad type gets its own key, for example "video" for the video interstitial. That
            // same name is used by MoPubRewardedVideos.click below and appears as the id in the
            // impression tracker.
            waterfall(adType, network("mopub", "mopub-" + adType, 1.0, "mopub_key", adType));
        }
        initialize(Appodeal.BANNER | Appodeal.MREC | Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);

        showBanner().performClick();
        // setUser's gender and age are turned into MoPub keywords in exactly this form.
        assertEquals("m_gender:m,m_age:30", bannerParams().keywords);
        assertEquals(location.getLatitude(), bannerParams().location.getLatitude(), 0);
        showMrec().performClick();
        await(() -> StaticInterstitialManager.getQueue().getCurrentRequest().isReady() && InterstitialManager.getQueue().getCurrentRequest().isReady());
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        MoPubInterstitial.showing.click();
        MoPubInterstitial.showing.close();
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        // The second interstitial is served through MoPubRewardedVideos under the "video" key, so
        // it is driven with the rewarded video calls.
        MoPubRewardedVideos.click("video");
        MoPubRewardedVideos.close("video");
        awaitEvent("onRewardedVideoLoaded");
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        MoPubRewardedVideos.click("rewarded_video");
        MoPubRewardedVideos.complete("rewarded_video");
        MoPubRewardedVideos.close("rewarded_video");
        showNative();
        idle(0);

        awaitShows("banner", "mrec", "video", "interstitial", "rewarded_video", "native");
        assertTrue(MoPub.isSdkInitialized());
        for (AdServer.Request request : server.requests) {
            if (request.path.equals("show")) {
                String adType = request.json.getString("ad_type");
                assertEquals("mopub://impression?id=" + adType,
                        request.json.getJSONObject("extras").getJSONArray("impression_stat").getString(0));
            }
        }
        assertTrue(events.containsAll(Arrays.asList("onBannerClicked", "onMrecClicked", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed", "onRewardedVideoShown", "onRewardedVideoClicked", "onRewardedVideoFinished",
                "onRewardedVideoClosed true", "onNativeClicked")));
    }

    @Test
    public void coppaKeepsTheUsersTargetingFromTheAds() throws Exception {
        setUser();
        server.init = new JSONObject("{\"consent\": true, \"coppa\": true}");
        waterfall("banner", network("mopub", "mopub-1", 1.0, "mopub_key", "unit-1"));
        initialize(Appodeal.BANNER);
        awaitEvent("onBannerLoaded");

        // Under COPPA neither keywords nor location are set, even though setUser was called.
        assertNull(bannerParams().keywords);
        assertNull(bannerParams().location);
    }

    @Test
    public void aLoadedInterstitialKeptTooLongExpiresWhenTheScreenTurnsOn() throws Exception {
        waterfall("interstitial", network("mopub", "mopub-1", 1.0, "mopub_key", "unit-1"));
        initialize(Appodeal.INTERSTITIAL);
        awaitEvent("onInterstitialLoaded");

        // Idles the clock 18,000,000 ms, which is five hours. After that, a screen-on broadcast is
        // enough to expire the loaded interstitial.
        idle(5 * 60 * 60 * 1000L);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        awaitEvent("onInterstitialExpired");
    }

    @Test
    public void missingOrEmptyKeysAreIncorrectAdUnitsAndANoFillMovesOnToFail() throws Exception {
        MoPub.noFill = true;
        String errors = bannerErrors(network("mopub", "no-key", 3.0), network("mopub", "empty-key", 2.0, "mopub_key", ""),
                network("mopub", "no-fill", 1.0, "mopub_key", "unit-1"));

        assertTrue(errors, errors.contains("{\"id\":\"no-key\",\"message\":\"incorrect adunit\""));
        assertTrue(errors, errors.contains("{\"id\":\"empty-key\",\"message\":\"incorrect adunit\""));
        // MoPub's no-fill error keeps its name and code 1 in the reported error.
        assertTrue(errors, errors.contains("\"id\":\"no-fill\",\"message\":\"NO_FILL\",\"code\":1"));
    }
}
