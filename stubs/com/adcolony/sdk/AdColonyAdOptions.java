/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

/**
 * Options of one ad request.
 */
public class AdColonyAdOptions {
    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
