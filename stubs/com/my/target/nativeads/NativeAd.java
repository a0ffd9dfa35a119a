/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Native ad of one slot. The load result comes on the main looper. With no ad server behind the
 * stand-in, the banner of a loaded ad is the creative a test set for its slot in creatives.
 */
public class NativeAd {

    /**
     * Events of one ad.
     */
    public interface NativeAdListener {
        void onLoad(@NonNull NativePromoBanner banner, @NonNull NativeAd ad);

        void onNoAd(@NonNull String reason, @NonNull NativeAd ad);

        void onClick(@NonNull NativeAd ad);
    }

    /**
     * Creatives by slot id, set by tests: "title", "description", "cta", "image", "icon" (urls),
     * "rating".
     */
    public static final Map<Integer, JSONObject> creatives = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CustomParams customParams = new CustomParams();
    private final int slotId;
    @Nullable
    private NativeAdListener listener;
    @Nullable
    private List<View> clickableViews;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    @NonNull
    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(@Nullable NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad for the slot. A slot id of 0 or below, or the noFill switch, gives onNoAd.
     */
    public void load() {
        final String reason = slotId <= 0 ? "invalid slot id " + slotId
                : MyTargetPrivacy.noFill ? "no ad for slot " + slotId : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (reason != null) {
                    listener.onNoAd(reason, NativeAd.this);
                } else {
                    JSONObject creative = creatives.get(slotId);
                    listener.onLoad(new NativePromoBanner(creative != null ? creative : new JSONObject()), NativeAd.this);
                }
            }
        });
    }

    /**
     * Makes a tap on any of the clickable views a click on the ad.
     */
    public void registerView(@NonNull View view, @Nullable List<View> clickableViews) {
        unregisterView();
        this.clickableViews = clickableViews;
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(NativeAd.this);
                        }
                    }
                });
            }
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }
}
