/*
 * Checks that a mediation entry ahead of a Mintegral entry in the native waterfall is created as a
 * MediationNetwork and supplies no ad. The Mintegral creative then loads, and no error is left
 * behind.
 */
package com.appodeal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.networks.MediationNetwork;
import com.mintegral.msdk.out.MtgNativeHandler;

import org.json.JSONObject;
import org.junit.Test;

public class MediationTest extends NetworkTest {

    @Test
    public void aMediationEntryRegistersForNativeAndIsPassedOverForTheNextEntry() throws Exception {
        // The creative is keyed by "unit-1", which is the unit_id the Mintegral entry carries, so
        // that entry can fill.
        MtgNativeHandler.creatives.put("unit-1", new JSONObject().put("title", "Title").put("description", "Text")
                .put("icon", image).put("image", image));
        waterfall("native", network("mediation", "mediation-1", 2.0),
                network("mintegral", "mintegral-1", 1.0, "unit_id", "unit-1", "app_id", "app-1", "api_key", "key-1"));
        initialize(Appodeal.NATIVE);
        awaitEvent("onNativeLoaded");

        assertTrue(Native.getQueue().getNetworkLoader().getNetwork("mediation") instanceof MediationNetwork);
        // It offers no native ad, so the waterfall moves on without an error.
        assertEquals("[]", Native.getQueue().getCurrentRequest().getErrors().toString());
    }
}
