/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common;

/**
 * The reward of a completed rewarded ad.
 */
public class MoPubReward {
}
