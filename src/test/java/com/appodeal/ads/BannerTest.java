/*
 * Exercises banners end to end through the public Appodeal API on Robolectric. It covers loading;
 * placing the banner at the bottom, at the top, in an app BannerView or in a window overlay;
 * moving it between those places; refresh with a cross-fade; hiding; expiry; show reports that
 * wait until the banner is in sight; the report tab and its popup; failed loads; test mode; and
 * the tablet size. Each test clears the static state AdViewManager keeps and records callbacks as
 * strings. Time moves only through idle calls on the main looper, so every delay is reached
 * explicitly.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appodeal.ads.utils.complain.ComplainLayout;
import com.appodeal.ads.utils.complain.ComplainPopup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

// Loads put off by the manager's wall clock (AdTypeManager.postponeLoad) wait on the looper's clock.
public class BannerTest extends SdkTest {
    /**
     * Callback names in arrival order; the loaded entry carries the reported height so that the 50
     * and 90 cases can be told apart.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * AdViewManager keeps the current view, request, position, overlay and fallback container in
     * static fields, and clearing them keeps one test's banner from reaching the next.
     */
    @Before
    public void recordCallbacks() {
        AdViewManager.currentView = null;
        AdViewManager.currentRequest = null;
        AdViewManager.currentPosition = null;
        AdViewManager.overlay = null;
        AdViewManager.fallbackContainer = null;
        // The overlay is off by default; only the overlay tests turn it on.
        AdSettings.useWindowOverlay = false;
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                events.add("loaded " + height);
            }

            @Override
            public void onBannerFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onBannerShown() {
                events.add("shown");
            }

            @Override
            public void onBannerClicked() {
                events.add("clicked");
            }

            @Override
            public void onBannerExpired() {
                events.add("expired");
            }
        });
    }

    /**
     * Moves the main looper's clock on by the given time and runs everything that falls due, which
     * is how delayed loads, refreshes, fades and shown reports are reached.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bannerLoadsShowsAtTheBottomAndReports() throws Exception {
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));

        // A second of looper time passes after the show and before the click, and shown must be
        // recorded before clicked.
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        View banner = AdViewManager.currentView;
        idle(1000);
        banner.performClick();
        idle(0);

        assertEquals(Arrays.asList("loaded 50", "shown", "clicked"), events);
        // The banner sits in a layout whose parent is the activity's content view, and its layout
        // params centre it at the bottom.
        assertEquals(android.R.id.content, ((View) banner.getParent().getParent()).getId());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Both the show and the click must also reach the server as requests tagged with ad type
        // banner.
        assertEquals("banner", awaitRequest("show").json.getString("ad_type"));
        assertEquals("banner", awaitRequest("click").json.getString("ad_type"));
    }

    @Test
    public void theBannerOnScreenMovesToTheTopAndIntoTheAppsBannerView() throws Exception {
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        View banner = AdViewManager.currentView;
        ViewGroup bottom = (ViewGroup) banner.getParent();

        // Showing at the top reuses the same view: the bottom layout is detached and the gravity
        // becomes top centre.
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_TOP));
        assertSame(banner, AdViewManager.currentView);
        assertNull(bottom.getParent());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        ViewGroup top = (ViewGroup) banner.getParent();
        // A second top show keeps the same parent instead of building a new layout.
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_TOP));
        assertSame(top, banner.getParent());

        // The app's BannerView starts out GONE; showing into it moves the banner there, makes the
        // view visible and detaches the top layout.
        BannerView bannerView = new BannerView(activity);
        bannerView.setVisibility(View.GONE);
        activity.addContentView(bannerView, new FrameLayout.LayoutParams(-1, -2));
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_VIEW));
        assertSame(bannerView, banner.getParent());
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        assertNull(top.getParent());
        idle(1000);
        // Moving the banner through three places still reports shown only once.
        assertEquals(Arrays.asList("loaded 50", "shown"), events);
        Appodeal.hide(activity, Appodeal.BANNER_VIEW);
        assertEquals(View.GONE, bannerView.getVisibility());
    }

    @Test
    public void withTheOverlaySetTheBannerShowsInAWindowOverTheActivity() throws Exception {
        // With the window overlay on, the banner's parent is the overlay, which is attached to a
        // window; hiding clears the static reference and detaches that window.
        AdSettings.useWindowOverlay = true;
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));

        assertTrue(Appodeal.show(activity, Appodeal.BANNER_TOP));
        idle(1000);
        ViewGroup overlay = AdViewManager.overlay;
        assertNotNull(overlay.getWindowToken());
        assertSame(overlay, AdViewManager.currentView.getParent());
        assertTrue(events.contains("shown"));

        Appodeal.hide(activity, Appodeal.BANNER);
        assertNull(AdViewManager.overlay);
        assertNull(overlay.getWindowToken());
    }

    @Test
    public void anOverlayForAnActivityThatFinishedIsNoLongerRetried() throws Exception {
        AdSettings.useWindowOverlay = true;
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));

        assertTrue(Appodeal.show(activity, Appodeal.BANNER_TOP));
        // The activity finishes right after the show; a second later, the dumped main looper queue
        // must hold no message naming a BannerAd inner class, so nothing is still retrying.
        activity.finish();
        idle(1000);
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(queue::append, "");
        assertFalse(queue.toString(), queue.toString().contains(BannerAd.class.getName() + "$"));
    }

    @Test
    public void aShownBannerIsRefreshedAfterTheServersDelayAndCrossFades() throws Exception {
        // The server sets a 6000 ms refresh delay. At 5900 ms only the first shown has been
        // reported, and by 6100 ms a new view has replaced it in the same layout.
        server.settings.put("banner", new JSONObject().put("refresh_delay", 6000));
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        View first = AdViewManager.currentView;
        ViewGroup layout = (ViewGroup) first.getParent();
        // Animation frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);

        idle(5900);
        assertEquals(Arrays.asList("loaded 50", "shown"), events);
        idle(200);
        // Right after the swap, both views share the layout while the old one fades out.
        await(() -> AdViewManager.currentView != first);
        View second = AdViewManager.currentView;
        assertSame(layout, second.getParent());
        assertSame(layout, first.getParent());
        // 500 ms after the swap the old view must be partly transparent, and 500 ms more remove it
        // from the layout.
        idle(100);
        idle(400);
        assertTrue(first.getAlpha() < 1f && first.getAlpha() > 0f);
        idle(500);
        assertNull(first.getParent());
        idle(300);
        // The refreshed banner reports its own loaded and shown pair.
        assertEquals(Arrays.asList("loaded 50", "shown", "loaded 50", "shown"), events);
    }

    @Test
    public void aHiddenBannerGoesAndIsNotRefreshed() throws Exception {
        // The refresh delay is 1000 ms, but the banner is hidden at 500 ms; five more seconds
        // bring no refresh, and both the banner and its layout are detached.
        server.settings.put("banner", new JSONObject().put("refresh_delay", 1000));
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        View banner = AdViewManager.currentView;
        ViewGroup layout = (ViewGroup) banner.getParent();

        idle(500);
        Appodeal.hide(activity, Appodeal.BANNER);
        idle(5000);
        assertNull(banner.getParent());
        assertNull(layout.getParent());
        assertEquals(Arrays.asList("loaded 50", "shown"), events);

        // After the hide, show returns false, yet a new banner is shown later, and it is a
        // different view.
        assertFalse(Appodeal.show(activity, Appodeal.BANNER_TOP));
        await(() -> events.contains("shown"));
        assertNotSame(banner, AdViewManager.currentView);
    }

    @Test
    public void aLoadedBannerExpiresAndTheNextLoads() throws Exception {
        // The entry sets an expiry of 1000 ms: a second after loading, the banner reports expired
        // and another load follows.
        waterfall("banner", network("debug", "debug-1", 1.0, "expiry", 1000));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));

        idle(1000);
        await(() -> events.size() >= 3);
        assertEquals(Arrays.asList("loaded 50", "expired", "loaded 50"), events.subList(0, 3));
    }

    @Test
    public void aBannerIsShownOnlyOnceOnScreenAndRefreshedAfterStayingInSight() throws Exception {
        // The BannerView sits in an INVISIBLE frame, so the show must not be reported while the
        // frame cannot be seen.
        server.settings.put("banner", new JSONObject().put("refresh_delay", 1000));
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));
        FrameLayout frame = new FrameLayout(activity);
        BannerView bannerView = new BannerView(activity);
        frame.addView(bannerView);
        frame.setVisibility(View.INVISIBLE);
        activity.setContentView(frame);

        assertTrue(Appodeal.show(activity, Appodeal.BANNER_VIEW));
        idle(3000);
        assertEquals(Arrays.asList("loaded 50"), events);
        frame.setVisibility(View.VISIBLE);
        // Half a second in sight gives one shown; hiding the frame and showing it again adds no
        // second one.
        idle(500);
        assertEquals(Arrays.asList("loaded 50", "shown"), events);
        frame.setVisibility(View.INVISIBLE);
        idle(1000);
        frame.setVisibility(View.VISIBLE);
        idle(500);
        assertEquals(Arrays.asList("loaded 50", "shown"), events);
        // While the banner stays in sight it is refreshed, and the next banner reports its own
        // loaded and shown.
        idle(2000);
        await(() -> events.size() == 3);
        idle(1500);
        assertEquals(Arrays.asList("loaded 50", "shown", "loaded 50", "shown"), events);
    }

    @Test
    public void theReportTabSendsTheComplaintAndConfirmsInTheDeviceLanguage() throws Exception {
        // The Russian locale picks the confirmation text that the popup must show.
        Locale.setDefault(new Locale("ru"));
        waterfall("banner", network("debug", "debug-1", 1.0, "complain", true));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 50"));
        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        idle(1000);
        ViewGroup layout = (ViewGroup) AdViewManager.currentView.getParent();
        // The report tab is the layout's second child, and it is visible because the entry sets
        // complain.
        ComplainLayout tab = (ComplainLayout) layout.getChildAt(1);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // Two clicks on the tab open the popup as the layout's last child; the form's second child
        // sends the report.
        tab.performClick();
        tab.performClick();
        ComplainPopup popup = (ComplainPopup) layout.getChildAt(layout.getChildCount() - 1);
        ViewGroup form = (ViewGroup) popup.getChildAt(0);
        form.getChildAt(1).performClick();

        // The complain request carries the abusive reason, the ad id from the waterfall and the ad
        // type.
        JSONObject report = awaitRequest("complain").json;
        assertEquals("abusive", report.getString("reason"));
        assertEquals("debug-1", report.getString("ad_id"));
        assertEquals("banner", report.getString("ad_type"));
        assertEquals("Сообщение успешно отправлено в Example Ads.\nМы уже рассматриваем Вашу жалобу. Спасибо!",
                ((TextView) form.getChildAt(0)).getText().toString());
        // Three seconds later the confirmation popup has been removed.
        idle(3000);
        assertNull(popup.getParent());
        // The ad was reported: the tab now opens the confirmation only.
        tab.performClick();
        tab.performClick();
        popup = (ComplainPopup) layout.getChildAt(layout.getChildCount() - 1);
        // The form in this popup holds a single child.
        assertEquals(1, ((ViewGroup) popup.getChildAt(0)).getChildCount());
        // The popup closes before the container's new size reaches it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 100);
        tab.restore();
        // Running the looper once is enough for the popup to be detached after restore.
        idle(0);
        assertNull(popup.getParent());
    }

    @Test
    public void aBannerThatFailsToLoadIsToldAndNotShown() throws Exception {
        // An empty facebook_key makes the only entry fail, so the failed callback fires and a
        // later show returns false without setting a current view.
        waterfall("banner", network("facebook", "fb-1", 1.0, "facebook_key", ""));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("failed"));

        assertFalse(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        assertNull(AdViewManager.currentView);
    }

    @Test
    public void inTestModeAShowAndACacheLoadFromTheDebugWaterfall() throws Exception {
        // Auto cache is off, so loads happen only through the show and cache calls below.
        Appodeal.setAutoCache(Appodeal.BANNER, false);
        Appodeal.setTesting(true);
        initialize(Appodeal.BANNER);

        // A show with nothing loaded waits for the debug banner.
        assertFalse(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        // The request that the show started uses the debug placement, becomes the current request
        // once loaded, and counts as shown a second later.
        BannerRequest shown = AdViewManager.getQueue().getCurrentRequest();
        assertEquals("debug_banner_320", shown.getPlacement());
        await(() -> AdViewManager.currentRequest == shown);
        idle(1000);
        assertTrue(shown.isShown());

        // A cache in test mode queues a new debug request rather than reusing the shown one.
        Appodeal.cache(activity, Appodeal.BANNER, false);
        assertNotSame(shown, AdViewManager.getQueue().getCurrentRequest());
        BannerRequest cached = AdViewManager.getQueue().getCurrentRequest();
        assertEquals("debug_banner_320", cached.getPlacement());
        Appodeal.show(activity, Appodeal.BANNER_BOTTOM);
        await(() -> AdViewManager.currentRequest == cached);
        Appodeal.hide(activity, Appodeal.BANNER);

        // Out of test mode a cache asks the server for the waterfall again, also after a debug show.
        Appodeal.setTesting(false);
        // Out of test mode, the next cache uses the regular placement and sends a banner request
        // to the server.
        Appodeal.cache(activity, Appodeal.BANNER, false);
        assertEquals("banner_320", AdViewManager.getQueue().getCurrentRequest().getPlacement());
        awaitRequest("banner");
    }

    /**
     * The qualifiers give an 800dp wide tablet screen, where the banner loads with height 90 and
     * gets layout params of 728 by 90.
     */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp")
    public void onATabletTheBannerIs728By90() throws Exception {
        waterfall("banner", network("debug", "debug-1", 1.0));
        initialize(Appodeal.BANNER);
        await(() -> events.contains("loaded 90"));

        assertTrue(Appodeal.show(activity, Appodeal.BANNER_BOTTOM));
        ViewGroup.LayoutParams params = AdViewManager.currentView.getLayoutParams();
        assertEquals(728, params.width);
        assertEquals(90, params.height);
    }

    @Test
    public void theReportTabAlsoGoesOnAFullScreenAd() throws Exception {
        // Interstitial loads here come from the video waterfall; the show starts a VideoActivity,
        // built from the next started intent, whose content view must end with the report tab.
        waterfall("video", network("debug", "debug-1", 1.0, "complain", true));
        initialize(Appodeal.INTERSTITIAL);
        await(() -> Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        VideoActivity video = org.robolectric.Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(1000);
        ViewGroup content = video.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ComplainLayout);
    }
}
