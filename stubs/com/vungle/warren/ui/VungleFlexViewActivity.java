/* Stand-in for the Vungle SDK (com.vungle.warren), for builds and tests without the real SDK: only the members this project calls. */
package com.vungle.warren.ui;

/**
 * An activity of the SDK, named in the adapter's checks.
 */
public class VungleFlexViewActivity extends android.app.Activity {
}
