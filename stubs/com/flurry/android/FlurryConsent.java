/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android;

import java.util.HashMap;
import java.util.Map;

/**
 * GDPR scope and the consent strings by framework name.
 */
public class FlurryConsent {
    public final boolean gdprScope;
    public final Map<String, String> consentStrings;

    public FlurryConsent(boolean gdprScope, Map<String, String> consentStrings) {
        this.gdprScope = gdprScope;
        this.consentStrings = new HashMap<>(consentStrings);
    }
}
