/*
 * Drives the Ogury interstitial adapter through the SDK: one waterfall entry loads both the video
 * and the static interstitial, whose shows pass the ad unit and key on, and failing entries each
 * leave their error message.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;

public class OguryTest extends NetworkTest {
    @Before
    public void fill() {
        // Each test starts with Presage filling; only the second test turns no fill on.
        Presage.noFill = false;
    }

    @Test
    public void bothInterstitialsLoadShowAndReport() throws Exception {
        loadAll(network("ogury", "og-1", 1.0, "ogury_key", "key-1", "ogury_adunitid", "unit-1"), 2, 3);

        show(Appodeal.INTERSTITIAL, () -> {
            assertEquals("unit-1", PresageInterstitial.showing.adUnitId);
            PresageInterstitial.showing.close();
        }, "onInterstitial", "Shown", "Closed");
        show(Appodeal.INTERSTITIAL, () -> PresageInterstitial.showing.close(), "onInterstitial", "Shown", "Closed");
        assertEquals("key-1", Presage.getInstance().apiKey);
    }

    @Test
    public void aMissingKeyIsAnIncorrectAdUnitAndANoFillMovesOn() throws Exception {
        // The 2.0 entry runs first and lacks the key; the keyed 1.0 entry then meets no fill.
        Presage.noFill = true;
        assertEquals(Arrays.asList("incorrect adunit", "no fill"),
                failures(network("ogury", "no-key", 2.0), network("ogury", "og-1", 1.0, "ogury_key", "key-1")));
    }
}
