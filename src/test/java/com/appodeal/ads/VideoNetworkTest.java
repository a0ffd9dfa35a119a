package com.appodeal.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;

/**
 * Base of the tests of the networks that run through SDK stand-ins: GDPR applies with the user's
 * consent (a test may withdraw it), and the app's interstitial and rewarded video callbacks are recorded as "interstitial
 * loaded", "rewarded finished"...
 */
public abstract class VideoNetworkTest extends SdkTest {
    final List<String> events = new ArrayList<>();

    @Before
    public void recordCallbacks() throws Exception {
        server.init = new JSONObject("{\"gdpr\": {}, \"consent\": true}");
        ConsentManager.setConsentGiven(true);
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                events.add("interstitial loaded");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                events.add("interstitial failed");
            }

            @Override
            public void onInterstitialShown() {
                events.add("interstitial shown");
            }

            @Override
            public void onInterstitialClicked() {
                events.add("interstitial clicked");
            }

            @Override
            public void onInterstitialClosed() {
                events.add("interstitial closed");
            }

            @Override
            public void onInterstitialExpired() {
                events.add("interstitial expired");
            }
        });
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                events.add("rewarded loaded");
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                events.add("rewarded failed");
            }

            @Override
            public void onRewardedVideoShown() {
                events.add("rewarded shown");
            }

            @Override
            public void onRewardedVideoClicked() {
                events.add("rewarded clicked");
            }

            @Override
            public void onRewardedVideoFinished(double amount, String currency) {
                events.add("rewarded finished");
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                events.add("rewarded closed " + finished);
            }

            @Override
            public void onRewardedVideoExpired() {
                events.add("rewarded expired");
            }
        });
    }

    /**
     * The events of the shows, without those of the loads: an ad type loads again after a show.
     */
    List<String> shows() {
        return events.stream().filter(event -> !event.endsWith("loaded") && !event.endsWith("failed"))
                .collect(Collectors.toList());
    }

    /**
     * The errors of the current rewarded video request.
     */
    static String errors() {
        return RewardedVideo.getController().getCurrentAd().getErrors().toString();
    }
}
