package com.appodeal.ads.networks.unityads;

/**
 * An ad that names its own Unity Ads zone, used when the waterfall entry names none.
 */
public interface UnityAdRequestParams {
    String getZoneId();
}
