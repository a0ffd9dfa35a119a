package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example app under Robolectric, which stands in for the device: it starts the
 * activity, lets time pass and opens the activities the SDK starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        for (int i = 0; i < 200 && shadowOf(app.get()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("initialized: " + Appodeal.isInitialized());
        System.out.print("video interstitial networks:");
        for (NetworkAdapter network : InterstitialManager.getQueue().getNetworkLoader().getNetworks()) {
            System.out.print(" " + network.getNetworkName());
        }
        System.out.println();
        // Each ad the app shows opens one of the SDK's activities: the user taps it, watches it
        // and goes back.
        Intent shown;
        while ((shown = shadowOf(app.get()).getNextStartedActivity()) != null) {
            Activity ad = Robolectric.buildActivity(Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup().get();
            ViewGroup content = ad.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ad.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.destroy();
    }
}
