package com.appodeal.ads;

import android.content.Context;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * Age and child-protection rules (COPPA), from the app's child-directed flag, the init answer's
 * "coppa" flag and the user's age from UserSettings. Consent (GDPR) is ConsentManager's.
 */
public class Privacy {
    private static volatile boolean childDirected = false;
    private static volatile boolean serverCoppa = false;

    /**
     * Called by the app when it is directed at children.
     */
    public static void setChildDirected(boolean childDirected) {
        Privacy.childDirected = childDirected;
    }

    /**
     * Applies the init answer: "coppa" true puts the app under COPPA; an absent key keeps the
     * current value.
     */
    public static void update(@Nullable Context context, @Nullable JSONObject config) {
        if (config != null && config.has("coppa")) {
            serverCoppa = config.optBoolean("coppa");
        }
    }

    /**
     * The app is directed at children, by its own flag or by the init answer.
     */
    public static boolean isChildDirected() {
        return childDirected || serverCoppa;
    }

    /**
     * COPPA applies: the app is child-directed or the user is under 13.
     */
    public static boolean isCoppa() {
        return isChildDirected() || isAgeBelow(13);
    }

    /**
     * Same as isCoppa.
     */
    public static boolean isCoppaEnabled() {
        return isCoppa();
    }

    /**
     * The user is too young to consent to data use themselves: COPPA, or under 16.
     */
    public static boolean isBelowConsentAge() {
        return isCoppa() || isAgeBelow(16);
    }

    /**
     * The user is a minor: COPPA, or under 18.
     */
    public static boolean isAgeRestricted() {
        return isCoppa() || isAgeBelow(18);
    }

    /**
     * No user data (age, gender, location) may be handed to networks: the user is below the
     * consent age.
     */
    public static boolean isRestricted() {
        return isBelowConsentAge();
    }

    private static boolean isAgeBelow(int years) {
        Integer age = UserProfileProvider.getUserSettings().getAge();
        return age != null && age > 0 && age < years;
    }
}
