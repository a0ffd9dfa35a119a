/* Stand-in for the AppLovin SDK (com.applovin), for builds and tests without the real SDK: only the members this project calls. */
package com.applovin.sdk;

/**
 * A loaded ad, made from its token.
 */
public class AppLovinAd {
    private final String adToken;

    AppLovinAd(String adToken) {
        this.adToken = adToken;
    }
}
