/* Stand-in for the Chartboost SDK (com.chartboost.sdk), for builds and tests without the real SDK: only the members this project calls. */
package com.chartboost.sdk;

/**
 * The SDK's ad activity, named in the adapter's checks; its lifecycle is not forwarded.
 */
public class CBImpressionActivity extends android.app.Activity {
}
