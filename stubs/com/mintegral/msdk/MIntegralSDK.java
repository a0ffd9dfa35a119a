/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK object, obtained from MIntegralSDKFactory. init() takes the app id and key from the
 * configuration map; with either of them empty the SDK stays uninitialized and loads fail.
 */
public class MIntegralSDK {
    /** When true, every load of this SDK reports no fill. Tests set it; false by default. */
    public static boolean noFill;

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";

    // What the app handed on, read by tests.
    public final Map<String, Integer> privateInfo = new HashMap<>();
    public String appId;
    public String appKey;
    private Context context;
    public MIntegralUser user;

    /**
     * Builds the configuration map that init() reads.
     */
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        if (config == null || TextUtils.isEmpty(config.get(KEY_APP_ID)) || TextUtils.isEmpty(config.get(KEY_APP_KEY))) {
            return;
        }
        this.appId = config.get(KEY_APP_ID);
        this.appKey = config.get(KEY_APP_KEY);
        this.context = context;
    }

    /**
     * Why a load for the ad unit fails now, or null when it can load: before init, for an empty
     * unit id, or with the noFill switch on. The stand-in's ad handlers check it.
     */
    public String checkLoad(String unitId) {
        if (appId == null) {
            return "SDK not initialized";
        } else if (TextUtils.isEmpty(unitId)) {
            return "unit id is empty";
        }
        return noFill ? "no fill for unit " + unitId : null;
    }

    /**
     * Records the user's permission (1 allowed, 0 refused) for one kind of private data.
     */
    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }

    public void reportUser(MIntegralUser user) {
        this.user = user;
    }
}
