/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads.internal.ipc;

/**
 * Named in the adapter's service list.
 */
public class AdsProcessPriorityService {
}
