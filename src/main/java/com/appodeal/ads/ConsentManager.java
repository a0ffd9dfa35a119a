/*
 * Holds process-wide privacy state in static fields and gates data collection on it. A user is
 * restricted when GDPR applies and collection is not allowed, which requires collectEnabled,
 * consentGiven and not limited. While restricted, the location, device info and advertising info
 * getters return null, and removeRestrictedKeys strips the do-not-collect keys from outgoing JSON.
 * applyGdprConfig sets applicability, the key set and collectEnabled from init params; before it
 * runs, the defaults (GDPR applicable, consent given, not limited) leave the user unrestricted.
 */
package com.appodeal.ads;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.utils.AdvertisingIdFetcher;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsentManager {

    /**
     * JSON keys removed or reported as restricted while restricted; the static block fills the
     * defaults at class load.
     */
    @VisibleForTesting
    static Set<String> doNotCollectKeys = new HashSet<>();

    static {
        resetDoNotCollectKeys();
    }

    static void resetDoNotCollectKeys() {
        // Clearing first makes a reset replace any server-supplied list instead of merging with
        // it.
        doNotCollectKeys.clear();
        // user location data
        doNotCollectKeys.add("lt");
        doNotCollectKeys.add("lat");
        doNotCollectKeys.add("lon");
        // ad statistics
        doNotCollectKeys.add("ad_stats");
        // user settings
        doNotCollectKeys.add("user_settings");
        // user inapps
        doNotCollectKeys.add("inapps");
    }

    private static JSONObject extraData;
    private static boolean gdprApplicable = true;
    private static boolean consentGiven = true;
    private static boolean limited = false;
    private static boolean collectEnabled = true;
    private static String advertisingId;
    private static boolean advertisingIdFallback;

    @Nullable
    static Location getLocation(Context context) {
        return isRestricted() ? null : AdUtils.getLocation(context);
    }

    @Nullable
    static UserData getDeviceInfo(Context context) {
        return isRestricted() ? null : UserProfileProvider.getUserData(context);
    }

    @Nullable
    static AdvertisingIdFetcher.AdvertisingInfo getAdvertisingInfo(Context context) {
        return isRestricted() ? null : AdUtils.getAdvertisingInfo(context);
    }

    /**
     * Parse GDPR config data
     * @param context must be non-null for the config to be applied
     * @param data is initialization params
     */
    static void applyGdprConfig(@Nullable Context context, @Nullable JSONObject data) {
        // A null context or data leaves all state unchanged.
        if (context == null || data == null) {
            return;
        }
        if (data.has("gdpr")) {
            setGdprApplicable(true);

            JSONObject gdprObject = data.optJSONObject("gdpr");
            if (gdprObject.has("do_not_collect")) {
                // A present "do_not_collect" array replaces the defaults entirely, so an empty
                // array leaves no key to strip.
                doNotCollectKeys.clear();
                JSONArray array = gdprObject.optJSONArray("do_not_collect");
                for (int i = 0; i < array.length(); i++) {
                    String key = array.optString(i, null);
                    if (key != null) {
                        doNotCollectKeys.add(key);
                    }
                }
            } else {
                resetDoNotCollectKeys();
            }
        } else {
            // Without a "gdpr" entry GDPR is off, so isRestricted is false whatever the consent
            // flags.
            setGdprApplicable(false);
            resetDoNotCollectKeys();
        }

        // When "consent" is absent the previous collectEnabled value is kept.
        if (data.has("consent")) {
            setCollectEnabled(data.optBoolean("consent"));
        }
    }

    static void removeRestrictedKeys(@Nullable JSONObject dataObject) {
        if (isRestricted() && dataObject != null) {
            // The object is modified in place, and only while restricted.
            for (String key : doNotCollectKeys) {
                dataObject.remove(key);
            }
        }
    }

    static JSONObject getExtraData() {
        return extraData;
    }

    static void setExtraData(JSONObject extraData) {
        ConsentManager.extraData = extraData;
    }

    /**
     * GDPR is applicable and user has no consent
     */
    public static boolean isRestricted() {
        // Example: applicable with consentGiven false gives true; applicable false gives false for
        // any consent.
        return isGdprApplicable() && !isCollectionAllowed();
    }

    public static boolean isCollectionAllowed() {
        return collectEnabled && !limited && consentGiven;
    }

    public static boolean isGdprApplicable() {
        return gdprApplicable;
    }

    static void setGdprApplicable(boolean gdprApplicable) {
        ConsentManager.gdprApplicable = gdprApplicable;
    }

    static boolean isConsentGiven() {
        return consentGiven;
    }

    static void setConsentGiven(boolean consentGiven) {
        // Setting the same value returns early, so ConsentUpdater hears only real changes, and
        // only after SDK init while GDPR applies.
        if (isConsentGiven() == consentGiven) {
            return;
        }
        ConsentManager.consentGiven = consentGiven;
        if (Appodeal.isInitialized && ConsentManager.isGdprApplicable()) {
            ConsentUpdater.onConsentChanged();
        }
    }

    public static boolean isLimited() {
        return limited;
    }

    static void setLimited(boolean limited) {
        ConsentManager.limited = limited;
    }

    static void setCollectEnabled(boolean enabled) {
        ConsentManager.collectEnabled = enabled;
    }

    static void setAdvertisingId(String id) {
        ConsentManager.advertisingId = id;
    }

    @Nullable
    public static String getAdvertisingId() {
        // Without a stored id the result is derived here and the fallback flag is set, so
        // isAdvertisingIdFallback reports which branch the last call took; while restricted a
        // fixed constant is returned instead of querying AdUtils.
        if (advertisingId == null) {
            advertisingIdFallback = true;
            return ConsentManager.isRestricted() && !ConsentManager.isCollectionAllowed() ? "00000000-0000-0000-0000-000000000000" : AdUtils.getAdvertisingId(Appodeal.context);
        }
        advertisingIdFallback = false;
        return advertisingId;
    }

    static JSONObject getFingerprint() {
        // Null when there is no cached init response or it has no "fingerprint" object.
        JSONObject appodealConfig = InitResponseHandler.readCachedResponse();
        if (appodealConfig != null) {
            return appodealConfig.optJSONObject("fingerprint");
        }
        return null;
    }

    static boolean isAdvertisingIdFallback() {
        return advertisingIdFallback;
    }

    static boolean isKeyRestricted(String key) {
        // True only while restricted and when the key is in the current set.
        return isRestricted() && doNotCollectKeys.contains(key);
    }

}
