/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

/**
 * Properties of a loaded ad, handed to AdListener.onAdLoaded; the adapter reads none.
 */
public class AdProperties {
}
