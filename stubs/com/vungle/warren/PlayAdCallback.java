/* Stand-in for the Vungle SDK (com.vungle.warren), for builds and tests without the real SDK: only the members this project calls. */
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
