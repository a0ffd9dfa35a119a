/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.banner.bannerstandard;

/**
 * Standard banner. Only its name is looked up (required-class check) so far.
 */
public class BannerStandard {
}
