/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

/**
 * An ad of the SDK. Each kind keeps the loaded creative in its private field adController, which
 * callers read by reflection.
 */
public interface Ad {
}
