/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

/**
 * Named in the adapter's provider list.
 */
public class AudienceNetworkContentProvider {
}
