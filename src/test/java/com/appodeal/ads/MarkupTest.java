/*
 * Loads MREC, banner and interstitial ads from networks that fetch their markup from the entry's
 * url on the test server. Each test then shows the ad, clicks the creative and checks the
 * callbacks, the tracking requests and the error records. Before each test, AdViewManager's static
 * view, request and position are cleared and recording callbacks are installed for all three ad
 * types. events(type) narrows the shared record to one type, starting from its first load. The
 * last test makes each network fail in its own way and reads the codes left in the waterfall
 * errors.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.appodeal.iab.mraid.MRAIDView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The networks that fetch MRAID markup from the entry's url, from the waterfall to the shown ad.
 */
public class MarkupTest extends SdkTest {
    /**
     * One list shared by all three callback proxies, in call order, so the events helper has to
     * filter it by type.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void recordCallbacks() {
        // These static fields hold the last banner placed. Clearing them stops a view left by an
        // earlier test from being the one clicked.
        AdViewManager.currentView = null;
        AdViewManager.currentRequest = null;
        AdViewManager.currentPosition = null;
        Appodeal.setMrecCallbacks(record(MrecCallbacks.class));
        Appodeal.setBannerCallbacks(record(BannerCallbacks.class));
        Appodeal.setInterstitialCallbacks(record(InterstitialCallbacks.class));
    }

    /**
     * Records each call as its name and arguments, e.g. "onMrecLoaded[false]".
     */
    private <T> T record(Class<T> callbacks) {
        // A dynamic proxy answers every interface method with null, so no callback has to be
        // written out by hand.
        return callbacks.cast(Proxy.newProxyInstance(callbacks.getClassLoader(), new Class[]{callbacks},
                (proxy, method, args) -> {
                    // Null args mean a method without parameters, so it is recorded by name alone,
                    // for example "onMrecShown".
                    events.add(method.getName() + (args != null ? Arrays.toString(args) : ""));
                    return null;
                }));
    }

    /**
     * The events of the ad type (e.g. "Mrec") from its first load on.
     */
    private List<String> events(String type) {
        // For "Mrec", every other type's events are removed, and so is any MREC event before the
        // first onMrecLoaded, such as an earlier failure.
        return events.stream().filter(event -> event.startsWith("on" + type))
                .dropWhile(event -> !event.startsWith("on" + type + "Loaded")).collect(Collectors.toList());
    }

    /**
     * Shows the loaded MREC in the activity's MrecView, lets it be seen and clicks its link.
     */
    private void showAndClickMrec() throws Exception {
        await(() -> events.contains("onMrecLoaded[false]"));
        // The MREC shows inside an MrecView placed in the layout. One second of looper time runs
        // the posted show work before its first child is clicked as an MRAIDView.
        MrecView place = new MrecView(activity);
        activity.addContentView(place, new FrameLayout.LayoutParams(-2, -2));
        assertTrue(Appodeal.show(activity, Appodeal.MREC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((MRAIDView) place.getChildAt(0)).click(server.getUrl() + "/landing");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onMrecLoaded[false]", "onMrecShown", "onMrecClicked"), events("Mrec"));
    }

    @Test
    public void anInnerActiveMrecShowsTheMarkupOfItsUrl() throws Exception {
        // The entry's url points at this file, and the markup served here is what the MREC shows.
        server.files.put("/inner-active", "<div>ad</div>".getBytes());
        waterfall("mrec", network("inner-active", "ia-1", 1.0, "url", server.getUrl() + "/inner-active"));
        initialize(Appodeal.MREC);

        showAndClickMrec();
        assertEquals("mrec", awaitRequest("click").json.getString("ad_type"));
    }

    @Test
    public void anMraidMrecTracksItsImpressionAndClickUrls() throws Exception {
        server.files.put("/mraid", "<div>ad</div>".getBytes());
        // impression_url and click_url are requested after the show and the click, and the awaits
        // below wait for each request.
        waterfall("mrec", network("mraid", "mraid-1", 1.0, "url", server.getUrl() + "/mraid",
                "impression_url", server.getUrl() + "/impression", "click_url", server.getUrl() + "/click-tracking"));
        initialize(Appodeal.MREC);

        showAndClickMrec();
        awaitRequest("impression");
        awaitRequest("click-tracking");
    }

    @Test
    public void aPubnativeMrecSendsTheBeaconsOfItsResponse() throws Exception {
        // The pubnative answer carries the HTML in an htmlbanner asset and its trackers as
        // beacons. Both beacons point back at the test server, so the awaits can see them.
        server.files.put("/pubnative", ("{\"status\": \"ok\", \"ads\": [{\"assets\": [{\"type\": \"htmlbanner\", \"data\": {\"html\": \"<div>ad</div>\"}}],"
                + " \"beacons\": [{\"type\": \"impression\", \"data\": {\"url\": \"" + server.getUrl() + "/impression\"}},"
                + " {\"type\": \"click\", \"data\": {\"url\": \"" + server.getUrl() + "/click-beacon\"}}]}]}").getBytes());
        waterfall("mrec", network("pubnative", "pn-1", 1.0, "url", server.getUrl() + "/pubnative"));
        initialize(Appodeal.MREC);

        showAndClickMrec();
        awaitRequest("impression");
        awaitRequest("click-beacon");
    }

    @Test
    public void anOpenXBannerUsesTheCreativesSizeAndTrackers() throws Exception {
        // The creative's height of 50 comes back in the load callback as "onBannerLoaded[50,
        // false]". Its tracking urls are requested after the show and the click.
        server.files.put("/openx", ("{\"ads\": {\"ad\": [{\"html\": \"<div>ad</div>\", \"creative\": [{\"width\": 320, \"height\": 50,"
                + " \"tracking\": {\"impression\": \"" + server.getUrl() + "/impression\", \"click\": \"" + server.getUrl() + "/click-tracking\"}}]}]}}").getBytes());
        waterfall("banner", network("openx", "ox-1", 1.0, "url", server.getUrl() + "/openx"));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("onBannerLoaded[50, false]"));

        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((MRAIDView) AdViewManager.currentView).click(server.getUrl() + "/landing");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onBannerLoaded[50, false]", "onBannerShown", "onBannerClicked"), events("Banner"));
        awaitRequest("impression");
        awaitRequest("click-tracking");
    }

    @Test
    public void anAppNexusInterstitialShowsInTheSdksActivityUntilTheCreativeCloses() throws Exception {
        // The creative's own close call, not a back press, is what ends the interstitial and
        // finishes its activity here.
        server.files.put("/appnexus", ("{\"status\": \"ok\", \"ads\": [{\"content\": \"<div>ad</div>\", \"width\": 320, \"height\": 480}]}").getBytes());
        waterfall("interstitial", network("appnexus", "an-1", 1.0, "url", server.getUrl() + "/appnexus"));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> events.contains("onInterstitialLoaded[false]"));

        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        MRAIDView creative = (MRAIDView) interstitial.layout.getChildAt(0);
        creative.click(server.getUrl() + "/landing");
        creative.close();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onInterstitialLoaded[false]", "onInterstitialShown", "onInterstitialClicked",
                "onInterstitialClosed"), events("Interstitial"));
        assertTrue(interstitial.isFinishing());
    }

    @Test
    public void noAdAnswersAndSlowConnectionsMoveDownTheWaterfall() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets an EDGE mobile link as the active network. Together with ia-slow's speed_limit
        // entry, this leads to that load being canceled with code 5.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        // Each file below is a no-ad answer in its own network's format, and each is recorded as
        // no fill with code 1. mraid-empty's url has no file at all, and the openx markup keeps
        // its placeholder, so ox-placeholder also counts as no fill.
        server.files.put("/no-ad", "NoAd".getBytes());
        server.files.put("/pubnative", ("{\"status\": \"error\"}").getBytes());
        server.files.put("/openx", ("{\"ads\": {\"ad\": [{\"html\": \"<img src='INSERT_RANDOM_NUMBER_HERE'>\", \"creative\": [{\"width\": 320, \"height\": 50,"
                + " \"tracking\": {\"impression\": \"\", \"click\": \"\"}}]}]}}").getBytes());
        server.files.put("/appnexus", ("{\"status\": \"error\", \"ads\": []}").getBytes());
        server.files.put("/markup", "<div>ad</div>".getBytes());
        // The entries run from 5.0 down to 1.0, so ia-1 is reached only after all four above it
        // fail, and it ends as the loaded MREC.
        waterfall("mrec", network("inner-active", "ia-slow", 5.0, "url", server.getUrl() + "/markup", "speed_limit", -1),
                network("inner-active", "ia-no-ad", 4.0, "url", server.getUrl() + "/no-ad"),
                network("mraid", "mraid-empty", 3.0, "url", server.getUrl() + "/nothing"),
                network("pubnative", "pn-error", 2.0, "url", server.getUrl() + "/pubnative"),
                network("inner-active", "ia-1", 1.0, "url", server.getUrl() + "/markup"));
        waterfall("banner", network("openx", "ox-placeholder", 3.0, "url", server.getUrl() + "/openx"),
                network("appnexus", "an-error", 2.0, "url", server.getUrl() + "/appnexus"));
        initialize(Appodeal.MREC | Appodeal.BANNER);
        // Waits for both outcomes: the MREC load, and the banner request's errors reaching
        // an-error, the last banner entry.
        await(() -> events.contains("onMrecLoaded[false]") && AdViewManager.getQueue().getCurrentRequest().getErrors().toString().contains("an-error"));

        // The MREC request is read from AdManager's queue and the banner's from AdViewManager's
        // queue.
        String mrecErrors = AdManager.getQueue().getCurrentRequest().getErrors().toString();
        assertTrue(mrecErrors, mrecErrors.contains("\"id\":\"ia-slow\",\"message\":\"canceled\",\"code\":5"));
        for (String id : new String[]{"ia-no-ad", "mraid-empty", "pn-error"}) {
            assertTrue(mrecErrors, mrecErrors.contains("\"id\":\"" + id + "\",\"message\":\"no fill\",\"code\":1"));
        }
        String bannerErrors = AdViewManager.getQueue().getCurrentRequest().getErrors().toString();
        assertTrue(bannerErrors, bannerErrors.contains("\"id\":\"ox-placeholder\",\"message\":\"no fill\",\"code\":1"));
        assertTrue(bannerErrors, bannerErrors.contains("\"id\":\"an-error\",\"message\":\"no fill\",\"code\":1"));
        assertEquals("ia-1", AdManager.getQueue().getCurrentRequest().getLoadedAd().getId());
    }
}
