/*
 * Shows a loaded VPAID video ad full screen, for an interstitial or a rewarded ad as chosen by the
 * serializable "type" extra. onCreate takes the current request from the matching queue, checks
 * that its loaded ad is the matching VPAID adapter, and takes that adapter's view. Any miss
 * finishes the activity with no transition animation and, for the two known kinds, reports a
 * failed show to the matching manager. With a view in hand, it forces landscape, goes full screen,
 * moves the view in as content and keeps the screen on. The view's finish callback and an allowed
 * back press both end in finishVpaid.
 */
package com.appodeal.ads.networks.vpaid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.appodeal.ads.AdType;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.adapters.VpaidAdapter;
import com.appodeal.ads.rewarded.RewardedVpaidAdapter;
import com.appodeal.ads.utils.Log;

public class VPAIDActivity extends Activity {
    /**
     * Loaded ad from the queue's current request, set in onCreate before the view is taken from
     * it.
     */
    private NetworkVideoAd adObject;
    private VPAIDView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenOrientation = getResources().getConfiguration().orientation;

        try {
            // With no extra, there is no queue to look in, so the activity closes without
            // reporting a failed show.
            if (!getIntent().hasExtra("type")) {
                finish();
                overridePendingTransition(0, 0);
                return;
            }
            // A null value, or one that is not an AdTypeKind, throws here or at the switch, and
            // the catch below then finishes the activity.
            AdType.AdTypeKind adTypeKind = (AdType.AdTypeKind) getIntent().getSerializableExtra("type");
            switch (adTypeKind) {
                case NON_REWARDED:
                    VideoAd interstitial = InterstitialManager.getQueue().getCurrentRequest();
                    // The loaded ad must be the interstitial VPAID adapter, since the cast on the
                    // next lines depends on it. Any other ad, or no request, reports a failed
                    // show.
                    if (interstitial != null && interstitial.getLoadedAd() != null && interstitial.getLoadedAd() instanceof VpaidAdapter) {
                        adObject = interstitial.getLoadedAd();
                        videoView = ((VpaidAdapter) adObject).getVpaidView();
                        if (videoView == null) {
                            finish();
                            overridePendingTransition(0, 0);
                            InterstitialManager.getInstance().showFailed(false);
                            return;
                        }
                        break;
                    }
                    finish();
                    overridePendingTransition(0, 0);
                    InterstitialManager.getInstance().showFailed(false);
                    return;
                case REWARDED:
                    VideoAd video = RewardedVideo.getQueue().getCurrentRequest();
                    // Same checks as the interstitial case, but against the rewarded queue and its
                    // VPAID adapter type.
                    if (video != null && video.getLoadedAd() != null && video.getLoadedAd() instanceof RewardedVpaidAdapter) {
                        adObject = video.getLoadedAd();
                        videoView = ((RewardedVpaidAdapter) adObject).getVpaidView();
                        if (videoView == null) {
                            finish();
                            overridePendingTransition(0, 0);
                            RewardedVideo.getInstance().showFailed(false);
                            return;
                        }
                        break;
                    }
                    finish();
                    overridePendingTransition(0, 0);
                    RewardedVideo.getInstance().showFailed(false);
                    return;
                default:
                    finish();
                    overridePendingTransition(0, 0);
                    return;
            }
        } catch (Exception e) {
            Log.log(e);
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // When not already in landscape, this only requests landscape and returns before any
        // content is set. The rest of the setup runs only on a pass of onCreate that starts in
        // landscape.
        if (screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        // Must run before setContentView below, because window features cannot be requested once
        // content has been added.
        enterFullscreen();
        videoView.setListener(new VPAIDView.Listener() {
            @Override
            public void onFinish() {
                finishVpaid();
            }
        });
        // The view comes from the adapter and may still have a parent. setContentView throws for a
        // view that already has one, so it is detached first.
        ViewParent viewParent = videoView.getParent();
        if (viewParent != null && (viewParent instanceof ViewManager)) {
            ((ViewManager) viewParent).removeView(videoView);
        }
        // Set before the view is shown and cleared again in finishVpaid.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(videoView);
    }

    private void enterFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Destroys the view, whose close was reported when the ad ended, and clears it so it is not
     * destroyed twice.
     */
    private void finishVpaid() {
        Log.log("VPAIDActivity", "finishVPAID", Log.LogLevel.debug);
        if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }
        // runOnUiThread runs at once on the UI thread and posts otherwise, so the flag is cleared
        // on the UI thread whichever path reached finishVpaid. A failure there is only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception e) {
                    Log.log(e);
                }
            }
        });
        finish();
    }

    /**
     * True when no view is left or the view allows closing. While it is false, the back press is
     * ignored.
     */
    private boolean canClose() {
        return videoView == null || videoView.canClose();
    }

    /**
     * The view is told to close before finishVpaid destroys it and clears the field.
     */
    public void onBackPressed() {
        if (canClose()) {
            if (videoView != null) {
                videoView.close();
            }
            finishVpaid();
        }
    }
}
