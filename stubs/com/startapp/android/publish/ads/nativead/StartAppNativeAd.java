/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Loads a batch of native ads: as many as the preferences ask for (at least one), when the SDK
 * was started with an app id and the noFill switch is off. The result comes on the main looper.
 * With no ad server behind the stand-in, each ad of a load is the creative a test set for the app
 * id in creatives.
 */
public class StartAppNativeAd extends Ad {
    /**
     * Creatives by app id, set by tests: "title", "description", "image", "icon" (urls).
     */
    public static final Map<String, JSONObject> creatives = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        nativeAds.clear();
        errorMessage = StartAppSDK.getLoadError();
        final int count = Math.max(1, preferences.adsNumber);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorMessage != null) {
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                    return;
                }
                JSONObject creative = creatives.get(StartAppSDK.appId);
                for (int i = 0; i < count; i++) {
                    nativeAds.add(new NativeAdDetails(creative != null ? creative : new JSONObject()));
                }
                listener.onReceiveAd(StartAppNativeAd.this);
            }
        });
    }

    /**
     * The ads of the last successful load; empty before it.
     */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
