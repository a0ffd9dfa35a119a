/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
