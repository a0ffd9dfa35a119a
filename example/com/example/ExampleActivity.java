package com.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.appodeal.ads.AdSettings2;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.AdServer;

/**
 * An app's activity: it starts the stand-in ad server, points the SDK at it and asks for
 * interstitials, which the server fills from the debug network.
 */
public class ExampleActivity extends Activity {
    static final String TAG = "Example";
    AdServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            server = new AdServer();
            JSONObject debug = new JSONObject().put("status", "debug").put("id", "debug-1").put("ecpm", 1.0);
            server.waterfalls.put("video", new JSONArray().put(debug));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AdSettings2.host = server.getUrl();
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Log.i(TAG, "interstitial loaded");
                Appodeal.show(ExampleActivity.this, Appodeal.INTERSTITIAL);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Log.i(TAG, "interstitial failed to load");
            }

            @Override
            public void onInterstitialShown() {
                Log.i(TAG, "interstitial shown");
            }

            @Override
            public void onInterstitialClicked() {
                Log.i(TAG, "interstitial clicked");
            }

            @Override
            public void onInterstitialClosed() {
                Log.i(TAG, "interstitial closed");
            }

            @Override
            public void onInterstitialExpired() {
                Log.i(TAG, "interstitial expired");
            }
        });
        Appodeal.initialize(this, "example-app-key", Appodeal.INTERSTITIAL);
    }

    @Override
    protected void onDestroy() {
        server.stop();
        super.onDestroy();
    }
}
