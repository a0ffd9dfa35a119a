/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.mraid;

/**
 * Only looked up by name in the networks' required-class checks.
 */
public class MRAIDVideoAddendumInterstitial {
}
