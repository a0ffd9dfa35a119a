/*
 * Drives a chain of ad shows against a local AdServer. onCreate fills the server's per-type
 * waterfalls, its init answer and its files, points AdSettings.host at it, registers callbacks and
 * initializes the SDK for five ad types. From there the callbacks drive everything: a loaded
 * interstitial is shown, closing it shows the rewarded video, and closing that shows a bottom
 * banner and an MREC in the MrecView set as content. The first loaded native ad goes into a
 * NativeAdView added over the content. The server field is shared with onDestroy, which stops it.
 */
package com.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appodeal.ads.AdSettings;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.MrecView;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.RewardedVideoCallbacks;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.AdServer;

/**
 * An app's activity: it starts the stand-in ad server, points the SDK at it and asks for an
 * interstitial, then a rewarded video, then a banner and an MREC, which the server fills from the
 * debug network, and a native ad of the server's own network, which it shows in a view of its own.
 */
public class ExampleActivity extends Activity {
    static final String TAG = "Example";
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    AdServer server;
    /**
     * Null until the first native ad is placed; onNativeLoaded checks it so that later native
     * loads add no second view.
     */
    NativeAdView nativeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            server = new AdServer();
            // One waterfall entry object is shared by four ad types, each wrapped in its own
            // one-element JSONArray.
            JSONObject debug = new JSONObject().put("status", "debug").put("id", "debug-1").put("ecpm", 1.0);
            server.waterfalls.put("video", new JSONArray().put(debug));
            server.waterfalls.put("rewarded_video", new JSONArray().put(debug));
            server.waterfalls.put("banner", new JSONArray().put(debug));
            server.waterfalls.put("mrec", new JSONArray().put(debug));
            // The init answer defines a single placement, default, which carries a reward of
            // amount 10 and currency gems.
            server.init = new JSONObject("{\"placements\": [{\"id\": 1, \"name\": \"default\","
                    + " \"reward\": {\"amount\": 10, \"currency\": \"gems\"}}]}");
            // The native ad's icon and image are served by the stand-in server too.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8x8 blank bitmap is compressed to PNG; for the lossless PNG format Android
            // ignores the quality of 100.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            server.files.put("/icon.png", png.toByteArray());
            // Both paths get equal bytes, and toByteArray returns a fresh array on each call.
            server.files.put("/image.png", png.toByteArray());
            // The native waterfall entry carries its ad inline under native_ads. Its icon and
            // image urls are built from server.getUrl(), so they resolve to the two files
            // registered above.
            server.waterfalls.put("native", new JSONArray().put(new JSONObject().put("status", "appodeal").put("id", "appodeal-1")
                    .put("native_ads", new JSONArray().put(new JSONObject().put("title", "Example game").put("description", "Play now")
                            .put("icon_url", server.getUrl() + "/icon.png").put("image_url", server.getUrl() + "/image.png")))));
        } catch (Exception e) {
            // Any JSON or server failure aborts onCreate, since nothing below can work without the
            // server.
            throw new IllegalStateException(e);
        }
        // Set before the SDK is initialized at the end of onCreate.
        AdSettings.host = server.getUrl();
        // The place of the MREC in the app's layout.
        setContentView(new MrecView(this));
        // Callbacks for every ad type are registered before initialize is called.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Log.i(TAG, "interstitial loaded");
                // The chain starts here: the interstitial is shown as soon as it loads. isPrecache
                // is not checked, so a precache load is shown too.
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
                // The rewarded video is requested only after the interstitial closes, so one
                // full-screen ad is up at a time.
                Appodeal.show(ExampleActivity.this, Appodeal.REWARDED_VIDEO);
            }

            @Override
            public void onInterstitialExpired() {
                Log.i(TAG, "interstitial expired");
            }
        });
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                Log.i(TAG, "rewarded video loaded");
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                Log.i(TAG, "rewarded video failed to load");
            }

            @Override
            public void onRewardedVideoShown() {
                Log.i(TAG, "rewarded video shown");
            }

            @Override
            public void onRewardedVideoClicked() {
                Log.i(TAG, "rewarded video clicked");
            }

            @Override
            public void onRewardedVideoFinished(double amount, String currency) {
                Log.i(TAG, "rewarded video finished: reward " + amount + " " + currency);
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                Log.i(TAG, "rewarded video closed, finished: " + finished);
                // Then a banner at the bottom of the screen and an MREC in the MrecView.
                Log.i(TAG, "banner shown: " + Appodeal.show(ExampleActivity.this, Appodeal.BANNER_BOTTOM)
                        + ", MREC shown: " + Appodeal.show(ExampleActivity.this, Appodeal.MREC));
            }

            @Override
            public void onRewardedVideoExpired() {
                Log.i(TAG, "rewarded video expired");
            }
        });
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                // The first native ad goes into a view of the app: its title and a media view.
                if (nativeView == null) {
                    // Takes one ad from the native ads the SDK has loaded.
                    NativeAd ad = Appodeal.getNativeAds(1).get(0);
                    Log.i(TAG, "native ad loaded: " + ad.getTitle());
                    nativeView = new NativeAdView(ExampleActivity.this);
                    TextView title = new TextView(ExampleActivity.this);
                    title.setText(ad.getTitle());
                    nativeView.addView(title);
                    nativeView.addView(new NativeMediaView(ExampleActivity.this));
                    // The view is added over the content with full width (-1 is MATCH_PARENT) and
                    // a height of 300 px, after the title and the media view are in it.
                    addContentView(nativeView, new ViewGroup.LayoutParams(-1, 300));
                    // The ad is registered once the view is built and in the layout.
                    ad.registerView(nativeView);
                }
            }

            @Override
            public void onNativeFailedToLoad() {
                Log.i(TAG, "native ad failed to load");
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
                Log.i(TAG, "native ad shown: " + nativeAd.getTitle());
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                Log.i(TAG, "native ad clicked: " + nativeAd.getTitle());
            }

            @Override
            public void onNativeExpired() {
                Log.i(TAG, "native ad expired");
            }
        });
        // This is the last step of onCreate. The mask ORs the five ad type flags whose callbacks
        // and waterfalls were set up above.
        Appodeal.initialize(this, "example-app-key", Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO
                | Appodeal.BANNER | Appodeal.MREC | Appodeal.NATIVE);
    }

    @Override
    protected void onDestroy() {
        // Stops the server created in onCreate before the activity's own teardown.
        server.stop();
        super.onDestroy();
    }
}
