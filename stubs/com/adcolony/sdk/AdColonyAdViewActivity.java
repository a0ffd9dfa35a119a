/* Stand-in for the AdColony SDK (com.adcolony.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.adcolony.sdk;

/**
 * An activity of the SDK, named in the adapter's checks.
 */
public class AdColonyAdViewActivity extends android.app.Activity {
}
