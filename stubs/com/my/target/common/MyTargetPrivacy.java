/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.common;

/**
 * SDK-wide privacy settings. The values are held for the session.
 */
public final class MyTargetPrivacy {
    /** When true, every load of this SDK reports no ad. Tests set it; false by default. */
    public static boolean noFill;

    public static boolean userConsent;
    public static boolean userAgeRestricted;

    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setUserAgeRestricted(boolean ageRestricted) {
        userAgeRestricted = ageRestricted;
    }
}
