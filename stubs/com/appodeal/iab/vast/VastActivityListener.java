/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.iab.vast.activity.VastActivity;

public interface VastActivityListener {
    void onVastShown(@NonNull VastActivity activity, @NonNull VastRequest request);

    /**
     * @param url the ClickThrough URL, or null when the ad has none
     */
    void onVastClick(@NonNull VastActivity activity, @NonNull VastRequest request, @NonNull VastClickCallback callback, @Nullable String url);

    void onVastComplete(@NonNull VastActivity activity, @NonNull VastRequest request);

    void onVastDismiss(@NonNull VastActivity activity, @Nullable VastRequest request, boolean completed);
}
