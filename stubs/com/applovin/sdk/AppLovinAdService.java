/* Stand-in for the AppLovin SDK (com.applovin), for builds and tests without the real SDK: only the members this project calls. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands out bid tokens and loads the ad that a bid token stands for.
 */
public class AppLovinAdService {
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Returns a token for this SDK key, or an empty one before initialization.
     */
    public String getBidToken() {
        return sdk.isInitialized() ? "applovin-token:" + sdk.getSdkKey() : "";
    }

    /**
     * Loads the ad for the token; an empty token, or one not made by this SDK, fails with 204.
     */
    public void loadNextAdForAdToken(final String adToken, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.noFill || adToken == null || !adToken.startsWith("applovin-token:")) {
                    listener.failedToReceiveAd(204);
                } else {
                    listener.adReceived(new AppLovinAd(adToken));
                }
            }
        });
    }
}
