/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide options handed to configure() or setAppOptions(); the stand-in keeps them as given.
 */
public class AdColonyAppOptions {
    public final Map<String, Object> options = new HashMap<>();

    public AdColonyAppOptions setOriginStore(String store) {
        return setOption("origin_store", store);
    }

    public AdColonyAppOptions setAppVersion(String version) {
        return setOption("app_version", version);
    }

    public AdColonyAppOptions setOption(String key, boolean value) {
        return setOption(key, (Object) value);
    }

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return setOption("consent_string", consent);
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return setOption("gdpr_required", required);
    }

    public AdColonyAppOptions setMediationNetwork(String name, String version) {
        return setOption("mediation_network", name);
    }

    private AdColonyAppOptions setOption(String key, Object value) {
        options.put(key, value);
        return this;
    }
}
