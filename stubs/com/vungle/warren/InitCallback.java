/* Stand-in for the Vungle SDK (com.vungle.warren), for builds and tests without the real SDK: only the members this project calls. */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
