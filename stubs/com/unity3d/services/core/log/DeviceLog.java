/* Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services), for builds and tests without the real SDK: only the members this project calls. */
package com.unity3d.services.core.log;

public class DeviceLog {
    /**
     * The SDK's log level; the stand-in logs nothing.
     */
    public static void setLogLevel(int level) {
    }
}
