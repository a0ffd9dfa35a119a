/* Stand-in for the Mintegral SDK (com.mintegral.msdk), for builds and tests without the real SDK: only the members this project calls. */
package com.mintegral.msdk.interstitialvideo.out;

/**
 * Interstitial video handler. Only its name is looked up (required-class check) so far.
 */
public class MTGInterstitialVideoHandler {
}
