/*
 * Runs VAST, VPAID and MRAID video entries through Appodeal's interstitial and rewarded flows in
 * Robolectric, with a test server for ad XML, media, impressions and tracking requests. Dynamic
 * proxies record every callback into one list, and events(type) cuts that list into the part for
 * one ad type. In @Before, each controller is replaced by a subclass that notes the ad object of
 * the latest load, which vpaidPage needs to reach the VPAID WebView. Shows start activities: the
 * tests build each one from the next started intent, then act in it as the user or the creative
 * would.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.appodeal.ads.adapters.VpaidAdapter;
import com.appodeal.ads.networks.vpaid.VPAIDActivity;
import com.appodeal.ads.networks.vpaid.VPAIDView;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;
import com.appodeal.iab.vast.activity.VastActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * VAST, VPAID and MRAID video ads, from the waterfall to the player and back.
 */
public class VideoMarkupTest extends SdkTest {
    /**
     * Every callback of both ad types, in call order, in the form record gives them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The ad object whose load started last.
     */
    private NetworkVideoAd loading;

    @Before
    public void recordCallbacks() {
        Appodeal.setInterstitialCallbacks(record(InterstitialCallbacks.class));
        Appodeal.setRewardedVideoCallbacks(record(RewardedVideoCallbacks.class));
        // The subclasses only note the ad object; super.startLoad must still run, or no load would
        // go on.
        InterstitialManager.instance = new InterstitialManager.VideoInterstitialController() {
            @Override
            public void startLoad(VideoAd request, NetworkVideoAd adObject) {
                loading = adObject;
                super.startLoad(request, adObject);
            }
        };
        RewardedVideo.instance = new RewardedVideo.RewardedVideoController() {
            @Override
            public void startLoad(VideoAd request, NetworkVideoAd adObject) {
                loading = adObject;
                super.startLoad(request, adObject);
            }
        };
    }

    /**
     * Records each call as its name and arguments, e.g. "onRewardedVideoClosed[true]".
     */
    private <T> T record(Class<T> callbacks) {
        // A dynamic proxy implements any callbacks interface without writing each method out.
        return callbacks.cast(Proxy.newProxyInstance(callbacks.getClassLoader(), new Class[]{callbacks},
                (proxy, method, args) -> {
                    // Calls without arguments get no brackets, so "onInterstitialShown" and
                    // "onInterstitialLoaded[false]" differ in form; returning null is fine only
                    // while no callback returns a primitive.
                    events.add(method.getName() + (args != null ? Arrays.toString(args) : ""));
                    return null;
                }));
    }

    /**
     * The events of the ad type (e.g. "Interstitial") from its first load on.
     */
    private List<String> events(String type) {
        // dropWhile discards events of the type recorded before its first Loaded, such as earlier
        // failures. For example, [onInterstitialFailedToLoad, onRewardedVideoLoaded[false],
        // onInterstitialLoaded[false], onInterstitialShown] yields [onInterstitialLoaded[false],
        // onInterstitialShown] for "Interstitial".
        return events.stream().filter(event -> event.startsWith("on" + type))
                .dropWhile(event -> !event.startsWith("on" + type + "Loaded")).collect(Collectors.toList());
    }

    /**
     * An InLine ad whose media file (of the type) and impression are on the server.
     */
    private String inLine(String mediaType) {
        // Impression, click-through and media URLs all point at the test server, so awaitRequest
        // can see the player's hits. The media type lets one document serve both the VAST player
        // (video/mp4) and VPAID (application/javascript).
        return "<VAST version=\"2.0\"><Ad><InLine><Impression>" + server.getUrl() + "/impression</Impression>"
                + "<Creatives><Creative><Linear><VideoClicks><ClickThrough>" + server.getUrl() + "/landing</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"" + mediaType + "\" width=\"640\" height=\"360\">" + server.getUrl()
                + "/media</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private String wrapper(String path) {
        // A Wrapper holds only its own impression and the URL of the next document; CDATA keeps
        // the URL out of XML parsing, and tests serve the target path from server.files.
        return "<VAST version=\"2.0\"><Ad><Wrapper><Impression>" + server.getUrl() + "/wrapper-impression</Impression>"
                + "<VASTAdTagURI><![CDATA[" + server.getUrl() + "/" + path + "]]></VASTAdTagURI></Wrapper></Ad></VAST>";
    }

    private VastActivity player() {
        // The show starts the player by intent; building the activity from that intent runs its
        // lifecycle with the ad's extras.
        return Robolectric.buildActivity(VastActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aVastVideoInterstitialPlaysInTheVastPlayerAndReports() throws Exception {
        waterfall("video", network("vast", "vast-1", 1.0, "vast_xml", inLine("video/mp4")));
        initialize(Appodeal.INTERSTITIAL);
        // Loaded is reported with the argument false, so the recorded event carries [false].
        await(() -> events.contains("onInterstitialLoaded[false]"));

        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        VastActivity player = player();
        // Click, complete and close are sent in a viewer's order; the idle that follows delivers
        // the posted callbacks.
        player.click();
        player.complete();
        player.close();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onInterstitialLoaded[false]", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed"), events("Interstitial"));
        // The finish request's JSON body names this interstitial's type as "video".
        assertEquals("video", awaitRequest("finish").json.getString("ad_type"));
        awaitRequest("impression");
    }

    @Test
    public void aRewardedVastAdFromAWrapperAtATopUrlClosesItselfOnceComplete() throws Exception {
        // The wrapper points to /inline, so loading takes two fetches and both impressions are
        // expected later.
        server.files.put("/wrapper", (wrapper("inline")).getBytes());
        server.files.put("/inline", (inLine("video/mp4")).getBytes());
        // With video_auto_close, the player closes after complete without a close call, as the
        // isFinishing check confirms.
        waterfall("rewarded_video", network("vast", "vast-1", 1.0, "vast_url", server.getUrl() + "/wrapper",
                "top", true, "video_auto_close", true));
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> events.contains("onRewardedVideoLoaded[false]"));

        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        VastActivity player = player();
        player.complete();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onRewardedVideoLoaded[false]", "onRewardedVideoShown",
                "onRewardedVideoFinished[0.0, ]", "onRewardedVideoClosed[true]"), events("RewardedVideo"));
        assertTrue(player.isFinishing());
        // The wrapper fetch carries the ad type in its query; it is expected as ad_type=128 for
        // this rewarded load.
        assertTrue(awaitRequest("wrapper").query.contains("ad_type=128"));
        awaitRequest("wrapper-impression");
        awaitRequest("impression");
    }

    @Test
    public void aFrequencyCapCancelsTheNextLoadOnceReached() throws Exception {
        // freq with shows set to 1 caps this entry at a single show, so the load after the first
        // show is the one refused.
        waterfall("video", network("vast", "vast-1", 1.0, "vast_xml", inLine("video/mp4"),
                "freq", new JSONObject().put("shows", 1), "package", "com.example.game"));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> events.contains("onInterstitialLoaded[false]"));
        // The request that loaded is kept so the wait below can tell a newer request from it by
        // identity.
        VideoAd shown = InterstitialManager.getQueue().getCurrentRequest();
        assertFalse(shown.isCanceled());

        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        player().close();
        // The next video loads once 5 s have passed since the last load, and the cap refuses it.
        await(() -> {
            // Each pass advances 100 ms of virtual time, so the 5 s gap is crossed after about
            // fifty passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return InterstitialManager.getQueue().getCurrentRequest() != shown && InterstitialManager.getQueue().getCurrentRequest().isCanceled();
        });
        // The refused request's errors carry code 5.
        assertTrue(InterstitialManager.getQueue().getCurrentRequest().getErrors().toString().contains("\"code\":5"));
    }

    @Test
    public void vastErrorsFailTheirEntryWithTheirCode() throws Exception {
        server.files.put("/wrapper", (wrapper("nothing")).getBytes());
        // Each entry fails its own way: no XML at all, a VAST with no Ad, and a wrapper whose
        // target /nothing is not in server.files.
        waterfall("video", network("vast", "no-xml", 3.0),
                network("vast", "no-ad", 2.0, "vast_xml", "<VAST version=\"2.0\"/>"),
                network("vast", "empty-wrapper", 1.0, "vast_url", server.getUrl() + "/wrapper"));
        initialize(Appodeal.INTERSTITIAL);
        // All three entries fail inside the request captured right after initialize; the wait is
        // for the last of them, empty-wrapper.
        VideoAd request = InterstitialManager.getQueue().getCurrentRequest();
        await(() -> request.getErrors().toString().contains("empty-wrapper"));

        // Error codes follow the entries: 4 with "incorrect adunit" for the missing XML, 303 for
        // the empty VAST and 100 for the empty wrapper.
        String errors = request.getErrors().toString();
        assertTrue(errors, errors.contains("{\"id\":\"no-xml\",\"message\":\"incorrect adunit\",\"code\":4}"));
        assertTrue(errors, errors.contains("\"id\":\"no-ad\",\"code\":303"));
        assertTrue(errors, errors.contains("\"id\":\"empty-wrapper\",\"code\":100"));
    }

    @Test
    public void networksLogOnlyAtTheDebugLevels() throws Exception {
        // With auto-cache off, loads happen only on this test's explicit cache calls, so each
        // request it inspects is its own.
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
        Appodeal.setLogLevel(Log.LogLevel.debug);
        waterfall("video", network("vast", "no-ad", 1.0, "vast_xml", "<VAST version=\"2.0\"/>"));
        initialize(Appodeal.INTERSTITIAL);

        // The VAST network registered after the call logs its error.
        Appodeal.cache(activity, Appodeal.INTERSTITIAL, false);
        VideoAd first = InterstitialManager.getQueue().getCurrentRequest();
        await(() -> !first.isLoading());
        // At debug level the failed VAST load writes exactly one VastLog line.
        assertEquals(1, ShadowLog.getLogsForTag("VastLog").size());

        // The registered network hears of a change too.
        Appodeal.setLogLevel(Log.LogLevel.none);
        Appodeal.cache(activity, Appodeal.INTERSTITIAL, false);
        VideoAd second = InterstitialManager.getQueue().getCurrentRequest();
        await(() -> second != first && !second.isLoading());
        // After the level drops to none, the second failed load adds nothing, so the count stays
        // at 1.
        assertEquals(1, ShadowLog.getLogsForTag("VastLog").size());
    }

    @Test
    public void aVpaidAdLoadsInItsPageAndPlaysInTheVpaidActivity() throws Exception {
        waterfall("video", network("vpaid", "vpaid-1", 1.0, "vpaid_url", server.getUrl() + "/vpaid",
                "vast_xml", inLine("application/javascript")));
        initialize(Appodeal.INTERSTITIAL);
        // A VPAID load reports Loaded only after the page's script sends AdLoaded, so the test
        // plays the script through the bridge.
        VPAIDView.Bridge page = vpaidPage();
        page.onEvent("AdLoaded", null);
        await(() -> events.contains("onInterstitialLoaded[false]"));

        // Robolectric applies +land to configurations created from here on, so the VPAIDActivity
        // built next starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        VPAIDActivity vpaid = Robolectric.buildActivity(VPAIDActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Events come in a player's order; AdStopped is what ends the ad and finishes the
        // activity.
        page.onEvent("AdClickThru", server.getUrl() + "/landing");
        page.onEvent("AdVideoComplete", null);
        page.onEvent("AdStopped", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onInterstitialLoaded[false]", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed"), events("Interstitial"));
        assertTrue(vpaid.isFinishing());
        assertEquals("video", awaitRequest("finish").json.getString("ad_type"));
    }

    @Test
    public void aRewardedVpaidAdClosesWithBackOnlyOnceComplete() throws Exception {
        waterfall("rewarded_video", network("vpaid", "vpaid-1", 1.0, "vpaid_url", server.getUrl() + "/vpaid",
                "vast_xml", inLine("application/javascript")));
        initialize(Appodeal.REWARDED_VIDEO);
        VPAIDView.Bridge page = vpaidPage();
        page.onEvent("AdLoaded", null);
        await(() -> events.contains("onRewardedVideoLoaded[false]"));

        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        VPAIDActivity vpaid = Robolectric.buildActivity(VPAIDActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Back is ignored before AdVideoComplete for a rewarded ad, so the activity stays open.
        vpaid.onBackPressed();
        assertFalse(vpaid.isFinishing());
        page.onEvent("AdVideoComplete", null);
        shadowOf(Looper.getMainLooper()).idle();
        // After completion, Back closes the activity, and Closed is reported with true.
        vpaid.onBackPressed();
        // A second press while the activity closes does nothing more.
        vpaid.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onRewardedVideoLoaded[false]", "onRewardedVideoShown",
                "onRewardedVideoFinished[0.0, ]", "onRewardedVideoClosed[true]"), events("RewardedVideo"));
        assertTrue(vpaid.isFinishing());
    }

    /**
     * The page of the VPAID ad that is loading, as its script sees the SDK.
     */
    private VPAIDView.Bridge vpaidPage() throws Exception {
        // The VPAID view is created asynchronously once the load reaches a VpaidAdapter, so this
        // waits for both conditions.
        await(() -> loading instanceof VpaidAdapter && ((VpaidAdapter) loading).getVpaidView() != null);
        WebView page = (WebView) ((VpaidAdapter) loading).getVpaidView().getChildAt(0);
        // The page URL is vpaid_url with the encoded media URL as its creative parameter, e.g.
        // /vpaid?creative= followed by the encoded server URL and /media.
        assertEquals(server.getUrl() + "/vpaid?creative=" + Uri.encode(server.getUrl() + "/media"),
                shadowOf(page).getLastLoadedUrl());
        // The bridge registered under "vpaid" is what the page's script calls, so calling onEvent
        // on it acts as the creative.
        return (VPAIDView.Bridge) shadowOf(page).getJavascriptInterface("vpaid");
    }

    @Test
    public void anMraidRewardedVideoPlaysInTheVideoActivityAndRewardsWhenTheCreativeCloses() throws Exception {
        // An mraid_va entry carries its markup inline in html, together with a 320 by 480 size.
        waterfall("rewarded_video", network("mraid_va", "mraid-1", 1.0, "html", "<div>video</div>", "width", 320, "height", 480));
        initialize(Appodeal.REWARDED_VIDEO);
        await(() -> events.contains("onRewardedVideoLoaded[false]"));

        assertTrue(Appodeal.show(activity, Appodeal.REWARDED_VIDEO));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The creative is the first child of the video activity's layout; its close ends the show
        // and finishes the activity.
        MRAIDView creative = (MRAIDView) video.layout.getChildAt(0);
        creative.click(server.getUrl() + "/landing");
        creative.close();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onRewardedVideoLoaded[false]", "onRewardedVideoShown", "onRewardedVideoFinished[0.0, ]",
                "onRewardedVideoClicked", "onRewardedVideoClosed[true]"), events("RewardedVideo"));
        assertTrue(video.isFinishing());
    }
}
