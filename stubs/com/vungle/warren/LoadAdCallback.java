/* Stand-in for the Vungle SDK (com.vungle.warren), for builds and tests without the real SDK: only the members this project calls. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
