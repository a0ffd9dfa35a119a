package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Basic class needed for MeldeZo
 */
public class MeldeZo {
    /**
     * Maps each adapter name accepted in settings to the class loaded for it by reflection. The
     * class must extend InternalAdapterInterface and have a public no-argument constructor, or the
     * name is treated as unsupported.
     */
    @VisibleForTesting
    static final Map<String, String> supportedAdapters = new HashMap<String, String>() {{
        put("applovin", "com.meldezo.applovin.Applovin");
        put("facebook", "com.meldezo.facebook.Facebook");
        put("tapjoy", "com.meldezo.tapjoy.Tapjoy");
        put("vast", "com.meldezo.vast.Vast");
        put("my_target", "com.meldezo.mytarget.MyTarget");
        put("mraid", "com.meldezo.mraid.Mraid");
        put("nast", "com.meldezo.nast.Nast");
        // These four names share one class, but registration is keyed by name, so each name still
        // gets its own instance initialized with its own settings.
        put("inner-active", "com.meldezo.s2s.Adapter");
        put("smaato", "com.meldezo.s2s.Adapter");
        put("openx", "com.meldezo.s2s.Adapter");
        put("pubnative", "com.meldezo.s2s.Adapter");
    }};
    
    private static boolean isLogEnabled;
    private static Map<String, InternalAdapterInterface> registeredAdapters = new HashMap<>();

    /**
     * You have to call this method for MeldeZo initialization and
     * before any other call to MeldeZo
     *
     * @param activityContext Android activity context
     * @param adaptersSettings list of MeldeZo adapter JSON settings
     */
    public static void initialize(@NonNull Activity activityContext,
                                  @NonNull List<JSONObject> adaptersSettings) {

        for (JSONObject jsonObject : adaptersSettings) {
            try {
                // The adapter name is read from the "status" key. A missing key, an unavailable
                // class or a throwing initialize is logged here, and the loop goes on with the
                // next entry.
                registerAdapterByName(activityContext, jsonObject.getString("status"), jsonObject);
            } catch (Throwable t) {
                Log.e("MeldeZo", String.format("MeldeZo adapter %s not found", jsonObject.toString()));
            }
        }
    }

    /**
     * Method to set consent for those MeldeZo adapter which supports it
     *
     * @param activityContext Android activity context
     * @param hasConsent if true - consent is enabled, if false - consent is disabled
     * @param isGdprScope to use this flag affect on specific MeldeZo adapters so clarify if it really matters in your case
     */
    public static void updateConsent(Activity activityContext, boolean hasConsent,
                                     boolean isGdprScope) {
        // Only adapters registered at the time of this call receive consent; adapters registered
        // later do not get it replayed.
        for (InternalAdapterInterface adapter : registeredAdapters.values()) {
            adapter.updateConsent(activityContext, hasConsent, isGdprScope);
        }
    }

    /**
     * Method to set COPPA legislature which influence on behavior some MeldeZo adapters
     *
     * @param isCoppa Boolean representation of COPPA presence
     */
    public static void updateCoppa(boolean isCoppa) {
        for (InternalAdapterInterface adapter : registeredAdapters.values()) {
            adapter.updateCoppa(isCoppa);
        }
    }

    /**
     * Method used to fill register adapter objects by adapter name
     *
     * @param activity Android activity context
     * @param adapterName MeldeZo adapter name
     * @param adapterSettings MeldeZo adapter settings JSON
     * @throws Throwable in case the adapter can't be loaded, created or initialized
     */
    private static void registerAdapterByName(Activity activity, String adapterName,
                                              JSONObject adapterSettings) throws Throwable {
        // When settings repeat a name, the first successful registration wins and later entries
        // with that name are ignored.
        if (!registeredAdapters.containsKey(adapterName)) {
            InternalAdapterInterface adapter = findAdapterByName(adapterName);
            if (adapter != null) {
                // Initialize runs before the put, so an adapter whose initialize throws is never
                // registered, and a later entry with the same name can try again.
                adapter.initialize(activity, adapterSettings);
                registeredAdapters.put(adapterName, adapter);
                Log.d("MeldeZo", String.format("Register adapter: %s", adapterName));
            } else {
                Log.d("MeldeZo", String.format("MeldeZo adapter %s not found", adapterName));
            }
        }
    }

    /**
     * Returns the live registry rather than a copy, so changes made through it affect later
     * consent and COPPA updates.
     */
    static Map<String, InternalAdapterInterface> getRegisteredAdapters() {
        return registeredAdapters;
    }

    /**
     * Returns names of all supported MeldeZo adapters names as a set of strings
     *
     * @return set of all supported adapter names
     */
    @NonNull
    public static Set<String> getSupportedAdaptersNames() {
        return supportedAdapters.keySet();
    }

    /**
     * Returns current MeldeZo SDK version
     *
     * @return MeldeZo version name
     */
    public static String getVersion() {
        return "0.0.1";
    }

    /**
     * Toggles MeldeZo logs on and off
     *
     * @param logging boolean to enable/disable logs in MeldeZo SDK
     */
    public static void setLogging(boolean logging) {
        isLogEnabled = logging;
    }

    /**
     * Return status of is Logging enabled
     *
     * @return is logging enabled
     */
    public static boolean isLoggingEnabled() {
        return isLogEnabled;
    }

    /**
     * Finds if supported new instance of MeldeZo adapter
     *
     * @param adapterName name of MeldeZo adapter
     * @return instance of MeldeZo adapter, or null if it isn't supported
     * @throws Exception in case when MeldeZo adapter isn't created or loaded properly
     */
    private static InternalAdapterInterface findAdapterByName(String adapterName) throws Exception {
        String adapterPath = supportedAdapters.get(adapterName);
        if (adapterPath != null) {
            // Throws ClassNotFoundException when the adapter's class is not on the classpath;
            // initialize catches it and logs the entry.
            Class<?> adapter = Class.forName(adapterPath);
            if (InternalAdapterInterface.class.isAssignableFrom(adapter)) {
                return (InternalAdapterInterface) adapter.newInstance();
            }
        }
        return null;
    }
}
