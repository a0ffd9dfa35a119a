/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.nativeads;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.network.AdResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Requests native ads of one ad unit; each result reaches the listener on the main looper. An
 * empty ad unit id fails, and the noFill switch makes every request report no fill.
 */
public class MoPubNative {

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(MoPubErrorCode errorCode);
    }

    /**
     * Creatives by ad unit id, set by tests: "title", "text", "cta", "image", "icon" and "click"
     * (urls).
     */
    public static final Map<String, JSONObject> creatives = new ConcurrentHashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private final MoPubNativeNetworkListener mListener;

    public MoPubNative(@NonNull Context context, String adUnitId, @NonNull MoPubNativeNetworkListener listener) {
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    /**
     * Requests one ad. The targeting goes with the request; the stand-in has no ad server, so it
     * does not change the result.
     */
    public void makeRequest(@Nullable String keywords, @Nullable Location location) {
        final MoPubErrorCode error = TextUtils.isEmpty(mAdUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID
                : MoPub.noFill ? MoPubErrorCode.NO_FILL : null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject creative = creatives.get(mAdUnitId);
                if (error == null) {
                    mListener.onNativeLoad(new NativeAd(creative != null ? creative : new JSONObject(), new AdResponse(mAdUnitId)));
                } else {
                    mListener.onNativeFail(error);
                }
            }
        });
    }
}
