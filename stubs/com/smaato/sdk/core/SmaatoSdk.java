/* Stand-in for the Smaato SDK (com.smaato.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.smaato.sdk.core;

import android.app.Application;
import android.text.TextUtils;

/**
 * SDK entry point: init() keeps the publisher id that loads need, and the targeting is held for
 * the session.
 */
public final class SmaatoSdk {
    /** When true, every load of this SDK reports no ad. Tests set it; false by default. */
    public static boolean noFill;
    public static String publisherId;
    public static Gender gender;
    public static int age;
    public static LatLng latLng;
    public static String zip;
    public static boolean coppa;
    static Config config;

    private SmaatoSdk() {
    }

    public static void init(Application application, Config config, String publisherId) {
        SmaatoSdk.config = config;
        SmaatoSdk.publisherId = publisherId;
    }

    /**
     * True when an ad space can't be asked for: the SDK has no publisher id, or the ad space id is
     * empty. The stand-in's ad classes share this check.
     */
    public static boolean isInvalidRequest(String adSpaceId) {
        return TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(adSpaceId);
    }

    public static void setGender(Gender gender) {
        SmaatoSdk.gender = gender;
    }

    public static void setAge(int age) {
        SmaatoSdk.age = age;
    }

    public static void setLatLng(LatLng latLng) {
        SmaatoSdk.latLng = latLng;
    }

    public static void setZip(String zip) {
        SmaatoSdk.zip = zip;
    }

    public static void setCoppa(boolean coppa) {
        SmaatoSdk.coppa = coppa;
    }

    public static String getVersion() {
        return "21.3.1";
    }
}
