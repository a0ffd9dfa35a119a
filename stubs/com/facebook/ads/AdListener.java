/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
