/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

import android.location.Location;

/**
 * Targeting data of the user, sent with the real SDK's requests; the stand-in's fills do not
 * depend on it.
 */
public class AdColonyUserMetadata {
    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }

    public AdColonyUserMetadata setUserZipCode(String zipCode) {
        return this;
    }

    public AdColonyUserMetadata setUserLocation(Location location) {
        return this;
    }
}
