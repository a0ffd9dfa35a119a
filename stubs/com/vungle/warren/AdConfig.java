/* Stand-in for the Vungle SDK (com.vungle.warren), for builds and tests without the real SDK: only the members this project calls. */
package com.vungle.warren;

/**
 * Options of one play; the defaults serve.
 */
public class AdConfig {
}
