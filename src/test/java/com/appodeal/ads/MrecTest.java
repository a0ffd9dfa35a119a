/*
 * Tests MREC ads from the app's side: load, show into an MrecView in the activity's content,
 * click, replacement by the next load, hide, and load failure. The callbacks registered before
 * each test append short event names to a list. The tests compare that list, or wait on it, while
 * advancing the main looper's clock.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

// Loads put off by the manager's wall clock (AdTypeManager.postponeLoad) wait on the looper's clock.
public class MrecTest extends SdkTest {
    /**
     * Holds the events in the order the callbacks fired; the tests compare it to exact lists.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void recordCallbacks() {
        Appodeal.setMrecCallbacks(new MrecCallbacks() {
            @Override
            public void onMrecLoaded(boolean isPrecache) {
                events.add("loaded");
            }

            @Override
            public void onMrecFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onMrecShown() {
                events.add("shown");
            }

            @Override
            public void onMrecClicked() {
                events.add("clicked");
            }

            @Override
            public void onMrecExpired() {
                events.add("expired");
            }
        });
    }

    @Test
    public void mrecLoadsShowsInTheAppsMrecViewAndReports() throws Exception {
        waterfall("mrec", network("debug", "debug-1", 1.0));
        initialize(Appodeal.MREC);
        await(() -> events.contains("loaded"));
        // Without an MrecView in the activity there is nowhere to show the ad, so show returns
        // false.
        assertFalse(Appodeal.show(activity, Appodeal.MREC));
        MrecView mrecView = new MrecView(activity);
        activity.setContentView(mrecView);

        assertTrue(Appodeal.show(activity, Appodeal.MREC));
        View mrec = mrecView.getChildAt(0);
        // The shown callback and the click are only checked after the looper has been advanced 500
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        mrec.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events);
        // The ad view is laid out at the MREC size of 300 by 250.
        assertEquals(300, mrec.getWidth());
        assertEquals(250, mrec.getHeight());
        assertEquals("mrec", awaitRequest("show").json.getString("ad_type"));
        assertEquals("mrec", awaitRequest("click").json.getString("ad_type"));
    }

    @Test
    public void aShownMrecMakesWayForTheNextAndHides() throws Exception {
        waterfall("mrec", network("debug", "debug-1", 1.0));
        initialize(Appodeal.MREC);
        await(() -> events.contains("loaded"));
        MrecView mrecView = new MrecView(activity);
        activity.setContentView(mrecView);
        assertTrue(Appodeal.show(activity, Appodeal.MREC));
        View first = mrecView.getChildAt(0);
        // Five seconds of looper time after the show is what lets a second ad load, giving the
        // third event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        await(() -> events.size() == 3);
        assertEquals(Arrays.asList("loaded", "shown", "loaded"), events);

        assertTrue(Appodeal.show(activity, Appodeal.MREC));
        // Showing again detaches the first view and leaves the MrecView with just one child.
        assertNull(first.getParent());
        assertEquals(1, mrecView.getChildCount());
        Appodeal.hide(activity, Appodeal.MREC);
        assertEquals(0, mrecView.getChildCount());
        // Hiding removes the ad and also sets the MrecView itself to GONE.
        assertEquals(View.GONE, mrecView.getVisibility());
    }

    @Test
    public void anMrecThatFailsToLoadIsToldAndNotShown() throws Exception {
        // An empty facebook_key makes the only entry fail, so the load fails.
        waterfall("mrec", network("facebook", "fb-1", 1.0, "facebook_key", ""));
        initialize(Appodeal.MREC);
        await(() -> events.contains("failed"));
        activity.setContentView(new MrecView(activity));

        assertFalse(Appodeal.show(activity, Appodeal.MREC));
    }
}
