/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast;

import android.content.Context;
import android.support.annotation.NonNull;

public interface VastRequestListener {
    void onVastLoaded(@NonNull VastRequest request);

    /**
     * @param errorCode a VAST error code: 100 unreadable XML, 301 fetch failed, 302 too many
     *                  wrappers, 303 no ad, 401 media download failed, 403 no usable media file
     */
    void onVastError(@NonNull Context context, @NonNull VastRequest request, int errorCode);
}
