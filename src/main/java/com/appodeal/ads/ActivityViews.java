/*
 * Static helpers for the full-screen interstitial and video activities. They build each activity's
 * root layout and a centered progress spinner, hide those spinners, and tear the activity down on
 * close. finishInterstitial and finishVideo finish the activity with no exit animation, hide its
 * layout and destroy the loaded network object, then notify the matching manager. That
 * notification sits outside the try, so it is still sent when the teardown throws. addSpinner and
 * removeSpinner act only on an MRAIDView, and the spinner's tag is how removeSpinner finds it
 * again.
 */
package com.appodeal.ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

public class ActivityViews {

    static void finishInterstitial(InterstitialActivity currentActivity, InterstitialRequest loadedInterstitials, AdLoader loaded) {
        try {
            // The isFinishing guard keeps finish from running twice on an activity that is already
            // closing. overridePendingTransition(0, 0) turns off the exit animation.
            if (!currentActivity.isFinishing()) {
                currentActivity.finish();
                currentActivity.overridePendingTransition(0, 0);
            }
            // The layout is null if setupInterstitialLayout never ran, so it is checked before it
            // is hidden.
            if (currentActivity.layout != null) {
                currentActivity.layout.setVisibility(View.GONE);
            }
            if (loaded != null) {
                try {
                    // A failing destroy is logged and does not stop the close notification below.
                    loaded.destroy();
                } catch (Exception e) {
                    Log.log(e);
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
        // This runs after the try, so the manager hears of the close even when finishing, hiding
        // or destroying threw.
        StaticInterstitialManager.getInstance().onAdClosed(loadedInterstitials, loaded);
    }

    static void finishVideo(VideoActivity currentActivity, VideoAd loadedVideos, NetworkVideoAd loaded, AdType.AdTypeKind adKind) {
        try {
            if (!currentActivity.isFinishing()) {
                currentActivity.finish();
                currentActivity.overridePendingTransition(0, 0);
            }
            if (currentActivity.layout != null) {
                currentActivity.layout.setVisibility(View.GONE);
            }
            if (loaded != null) {
                try {
                    loaded.destroy();
                } catch (Exception e) {
                    Log.log(e);
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
        // A null kind notifies no manager. NON_REWARDED goes to InterstitialManager and REWARDED
        // goes to RewardedVideo; any other kind reports nothing.
        if (adKind != null) {
            switch (adKind) {
                case NON_REWARDED:
                    InterstitialManager.getInstance().onAdClosed(loadedVideos, loaded);
                    break;
                case REWARDED:
                    RewardedVideo.getInstance().onAdClosed(loadedVideos, loaded);
                    break;
                default: break;
            }
        }
    }


    public static void setupInterstitialLayout(InterstitialActivity currentActivity) {
        currentActivity.layout = new RelativeLayout(currentActivity);
        // -1 is MATCH_PARENT for width and height, so the root layout fills the window.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        currentActivity.layout.setLayoutParams(params);
        currentActivity.layout.setBackgroundColor(Color.parseColor("#7F000000"));
        // setContentView makes this layout the root. Spinners added later through addContentView
        // sit on top of it.
        currentActivity.setContentView(currentActivity.layout);
    }

    public static void setupVideoLayout(VideoActivity currentActivity) {
        currentActivity.layout = new RelativeLayout(currentActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        currentActivity.layout.setLayoutParams(params);
        currentActivity.layout.setBackgroundColor(Color.parseColor("#7F000000"));
        currentActivity.setContentView(currentActivity.layout);
    }
    public static void showInterstitialSpinner(InterstitialActivity currentActivity) {
        // The spinner is kept on the activity so that hideInterstitialSpinner can reach it. A
        // second call replaces the field, and hiding then reaches only the newest spinner.
        currentActivity.spinner = new ProgressBar(currentActivity);
        // -2 is WRAP_CONTENT, and the CENTER gravity places the spinner in the middle of the
        // content area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        currentActivity.spinner.setLayoutParams(params);
        currentActivity.spinner.setBackgroundColor(Color.TRANSPARENT);
        currentActivity.addContentView(currentActivity.spinner, params);
    }

    public static void hideInterstitialSpinner(InterstitialActivity currentActivity) {
        if (currentActivity != null && currentActivity.spinner != null) {
            // The spinner is hidden, not removed, so it stays attached to the activity.
            currentActivity.spinner.setVisibility(View.GONE);
        }
    }

    public static void showVideoSpinner(VideoActivity currentActivity) {
        currentActivity.spinner = new ProgressBar(currentActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        currentActivity.spinner.setLayoutParams(params);
        currentActivity.spinner.setBackgroundColor(Color.TRANSPARENT);
        currentActivity.addContentView(currentActivity.spinner, params);
    }

    public static void hideVideoSpinner(VideoActivity currentActivity) {
        if (currentActivity != null && currentActivity.spinner != null) {
            currentActivity.spinner.setVisibility(View.GONE);
        }
    }

    public static void addSpinner(final View view) {
        // Views that are not MRAIDView get no spinner, and nothing is reported.
        if (!(view instanceof MRAIDView)) {
            return;
        }
        ProgressBar spinnerFrame = new ProgressBar(((MRAIDView) view).getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE, so the spinner is
        // centered in the ad view.
        layoutParams.addRule(13, -1);
        spinnerFrame.setLayoutParams(layoutParams);
        spinnerFrame.setBackgroundColor(Color.TRANSPARENT);
        // removeSpinner matches children on this exact tag string, so the two strings must stay
        // equal.
        spinnerFrame.setTag("Appodeal Spinner View");
        ((MRAIDView) view).addView(spinnerFrame);
    }
    public static void removeSpinner(final View webView) {
        if (!(webView instanceof MRAIDView)) {
            return;
        }
        // The hiding is handed to AdUtils.runTask instead of being done inline.
        AdUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The child count is read once. Matching children are hidden rather than
                    // removed, so the indexes stay valid and every tagged spinner gets hidden.
                    for (int i = 0, l = ((MRAIDView) webView).getChildCount(); i < l; i++) {
                        View childView = ((MRAIDView) webView).getChildAt(i);
                        Object tag = childView.getTag();
                        if (tag != null && tag.equals("Appodeal Spinner View")) {
                            childView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.log(e);
                }
            }
        });
    }
}
