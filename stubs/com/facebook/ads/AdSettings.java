/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

/**
 * Process-wide settings of the SDK, applied to the ad requests made after they are set.
 */
public class AdSettings {
    public enum TestAdType {
        DEFAULT
    }

    private static boolean childDirected;
    private static TestAdType testAdType;
    private static String mediationService;

    public static void setIsChildDirected(boolean isChildDirected) {
        childDirected = isChildDirected;
    }

    public static boolean isChildDirected() {
        return childDirected;
    }

    public static void setTestAdType(TestAdType type) {
        testAdType = type;
    }

    public static void setMediationService(String service) {
        mediationService = service;
    }
}
