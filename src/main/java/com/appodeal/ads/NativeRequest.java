/*
 * A request for native ads. When an ad object is attached, it runs the base handling and then
 * writes the configured native ad type into the request extras. It also adds the requested native
 * ad count to timing logs as request flags.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.config.Timing;
import com.appodeal.ads.utils.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeRequest extends AdRequest<NativeAdLoader> {

    int nativeAdCount;
    Set<Integer> shownIds = new HashSet<>();
    Set<Integer> clickedIds = new HashSet<>();
    Set<Integer> finishedIds = new HashSet<>();

    @Deprecated
    @VisibleForTesting
    public NativeRequest() {
    }

    public NativeRequest(@Nullable Native.NativeLoadParams config) {
        super(config);
    }

    @Override
    boolean isDebugPlacement(@NonNull String placementName) {
        // The comparison is exact and case-sensitive, and placementName must be non-null.
        return placementName.equals("debug_native");
    }

    /**
     * The base onAdObjectSet runs first, then the extras are set. If adType is none of the three
     * checked values, the extras are an empty JSON object.
     */
    protected void applyAdType(NativeAdLoader loader) {
        super.onAdObjectSet(loader);
        try {
            JSONObject o = new JSONObject();

            if (Native.adType == Native.NativeAdType.Auto) {
                o.put("type", "auto");
            } else if (Native.adType == Native.NativeAdType.Video) {
                o.put("type", "video");
            } else if (Native.adType == Native.NativeAdType.NoVideo) {
                o.put("type", "static");
            }

            setExtras(o);
        } catch (JSONException e) {
            Log.log(e);
        }
    }

    @Override
    protected void writeParams(Timing.Builder logBuilder) {
        super.writeParams(logBuilder);
        logBuilder.setRequestFlags(nativeAdCount);
    }

    @Override
    public int getAdType() {
        // The same code NativeAdLoader puts into its complaint reports.
        return 512;
    }

    @Override
    protected void onAdObjectSet(AdObject adObject) {
        // This override sends the base handling through applyAdType, so super.onAdObjectSet still
        // runs once. The cast throws ClassCastException for any object that is not a
        // NativeAdLoader.
        applyAdType((NativeAdLoader) adObject);
    }
}
