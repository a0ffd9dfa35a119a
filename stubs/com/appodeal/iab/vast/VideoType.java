/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast;

/**
 * A rewarded video cannot be closed with Back before it completes.
 */
public enum VideoType {
    NonRewarded, Rewarded
}
