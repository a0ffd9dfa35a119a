/* Stand-in for the Tapjoy SDK (com.tapjoy), for builds and tests without the real SDK: only the members this project calls. */
package com.tapjoy;

/**
 * An activity of the SDK, named in the adapter's checks.
 */
public class TJContentActivity extends android.app.Activity {
}
