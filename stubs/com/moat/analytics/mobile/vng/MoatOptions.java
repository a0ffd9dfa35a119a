/* Stand-in for the Moat analytics library that the Vungle SDK brings (com.moat.analytics.mobile.vng), for builds and tests without it: a class name the Vungle adapter's required-class check looks for. */
package com.moat.analytics.mobile.vng;

public class MoatOptions {
}
