/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.ads.nativead;

import com.startapp.android.publish.common.model.AdPreferences;

/**
 * Request preferences of native ads: the targeting and floor of AdPreferences plus how many ads
 * to load (1 unless set).
 */
public class NativeAdPreferences extends AdPreferences {
    int adsNumber = 1;

    public void setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
    }
}
