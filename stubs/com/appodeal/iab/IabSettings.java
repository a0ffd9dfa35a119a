/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab;

public class IabSettings {
    /**
     * Version of the mediating SDK, set when the VAST network is created.
     */
    public static String mediatorVersion;
}
