/*
 * Imitates a video interstitial without any network. loadAd reports success at once, and showVideo
 * opens VideoActivity with the ad kind's name as the "type" extra. onVideoActivity then fills that
 * activity with a text view naming the network, hides the spinner and reports the show. A tap
 * reports a click. After getDuration() milliseconds a delayed task reports completion, unless the
 * activity is finishing by then.
 */
package com.appodeal.ads.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.ActivityViews;
import com.appodeal.ads.AdController;
import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.networks.DebugNetwork;

/**
 * Debug video interstitial: loads at once and plays in the SDK's VideoActivity as a plain view
 * naming its network, which counts as watched after its duration. A tap is a click.
 */
public class DebugVideo extends NetworkVideoAd<DebugNetwork, DebugNetwork.DebugLoadResult> {
    /**
     * Milliseconds from the reported show until completion is reported: with 3000, closing within
     * three seconds skips onAdFinished.
     */
    static final long DURATION = 3000;

    public DebugVideo(DebugNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    /**
     * Its name() is put in the "type" extra of the VideoActivity intent built by showVideo.
     */
    protected AdType.AdTypeKind getKind() {
        return AdType.AdTypeKind.NON_REWARDED;
    }

    protected long getDuration() {
        return DURATION;
    }

    @Override
    protected void loadAd(Activity activity, VideoAd videoAd, DebugNetwork.DebugLoadResult params, int count) {
        getController().onAdLoaded(videoAd, this);
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("type", getKind().name()));
    }

    @Override
    public void onVideoActivity(VideoActivity activity, final VideoAd videoAd) {
        TextView view = new TextView(activity);
        view.setText(String.format("%s video", getNetworkName()));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().onAdClicked(videoAd, DebugVideo.this);
            }
        });
        // -1 is MATCH_PARENT for both sides, so the text view fills the activity layout and a tap
        // anywhere on it counts as a click.
        activity.layout.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        ActivityViews.hideVideoSpinner(activity);
        getController().onAdShown(videoAd, this);
        AdUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A video closed before its end does not finish.
                if (!activity.isFinishing()) {
                    getController().onAdFinished(videoAd, DebugVideo.this);
                }
            }
        }, getDuration());
    }
}
