/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.banner;

import android.view.View;

/**
 * Events of a banner view, reported on the main looper; each gets the banner view.
 */
public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onClick(View banner);
}
