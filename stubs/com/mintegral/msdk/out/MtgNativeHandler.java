/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Native ads of one ad unit. The load result comes on the main looper. With no ad server behind
 * the stand-in, a load gives one campaign: the creative a test set for the unit in creatives. The
 * adapter's required-class check also names it.
 */
public class MtgNativeHandler {
    /**
     * Creatives by unit id, set by tests: "title", "description", "cta", "image", "icon" (urls),
     * "rating".
     */
    public static final Map<String, JSONObject> creatives = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String error = MIntegralSDKFactory.getMIntegralSDK().checkLoad(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdLoadError(error);
                } else {
                    JSONObject creative = creatives.get(unitId);
                    listener.onAdLoaded(Collections.singletonList(new Campaign(creative != null ? creative : new JSONObject())));
                }
            }
        });
    }

    /**
     * Makes a tap on any of the clickable views a click on the campaign.
     */
    public void registerView(View view, List<View> clickableViews, final Campaign campaign) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick(campaign);
                    }
                }
            });
        }
    }

    public void unregisterView(View view, List<View> clickableViews, Campaign campaign) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
    }

    /**
     * Drops the listener; pending results are not delivered.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
