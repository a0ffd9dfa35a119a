/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android.ads;

public interface FlurryAdBannerListener {
    void onFetched(FlurryAdBanner adBanner);

    void onClicked(FlurryAdBanner adBanner);

    void onError(FlurryAdBanner adBanner, FlurryAdErrorType adErrorType, int errorCode);
}
