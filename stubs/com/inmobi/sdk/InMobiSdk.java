/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * Entry point of the SDK. init with a non-empty account id sets the SDK up; until then every ad
 * load fails. The consent and user settings are held for the ad requests.
 */
public final class InMobiSdk {

    private static final String TAG = "InMobiSdk";

    /**
     * Set by a test to make every ad load of this SDK report no fill.
     */
    public static boolean noFill;

    private static String accountId;
    private static LogLevel logLevel = LogLevel.NONE;
    // The consent and user settings last set; public for tests to read.
    public static JSONObject gdprConsent;
    public static Location location;
    // 0 while no age is set
    public static int age;
    public static Gender gender;

    public enum LogLevel {
        NONE, DEBUG
    }

    public enum Gender {
        FEMALE, MALE
    }

    private InMobiSdk() {
    }

    /**
     * An empty account id is logged and leaves the SDK as it was.
     */
    public static void init(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            Log.e(TAG, "Account id is empty: the SDK is not initialized");
            return;
        }
        InMobiSdk.accountId = accountId;
    }

    /**
     * True once init has been given an account id. The stand-in's ad classes check it before a
     * load.
     */
    public static boolean isInitialized() {
        return accountId != null;
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
    }

    public static void setLocation(Location value) {
        location = value;
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setGender(Gender value) {
        gender = value;
    }
}
