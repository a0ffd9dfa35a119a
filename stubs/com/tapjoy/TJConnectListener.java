/* Stand-in for the Tapjoy SDK (com.tapjoy), for builds and tests without the real SDK: only the members this project calls. */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
