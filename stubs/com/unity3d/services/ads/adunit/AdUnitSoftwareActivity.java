/* Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services), for builds and tests without the real SDK: only the members this project calls. */
package com.unity3d.services.ads.adunit;

/**
 * An activity of the SDK, named in the adapter's checks.
 */
public class AdUnitSoftwareActivity extends android.app.Activity {
}
