/* Stand-in for the Ogury Presage SDK (io.presage), for builds and tests without the real SDK: only the members this project calls. */
package io.presage.common;

public final class PresageSdk {
    private PresageSdk() {
    }

    public static String getAdsSdkVersion() {
        return "3.3.4";
    }
}
