/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk;

/**
 * SDK switches set by the app before init.
 */
public final class MIntegralConstans {
    /** An init option that the app may switch off before init; on by default. */
    public static boolean INIT_UA_IN = true;

    private MIntegralConstans() {
    }
}
