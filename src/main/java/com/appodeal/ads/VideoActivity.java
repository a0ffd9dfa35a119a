package com.appodeal.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Full-screen activity in which a video whose network has no activity of its own plays. The
 * intent's "type" extra (an AdType.AdTypeKind name) tells a video interstitial from a rewarded
 * video. Back closes it.
 */
public class VideoActivity extends Activity {
    public RelativeLayout layout;
    public ProgressBar spinner;
    private VideoAd videoAd;
    private NetworkVideoAd networkVideoAd;
    private AdType.AdTypeKind adKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityViews.setupVideoLayout(this);
        String type = getIntent().getStringExtra("type");
        adKind = type != null ? AdType.AdTypeKind.valueOf(type) : AdType.AdTypeKind.NON_REWARDED;
        videoAd = adKind == AdType.AdTypeKind.REWARDED
                ? RewardedVideo.getQueue().getShowingRequest()
                : InterstitialManager.getQueue().getShowingRequest();
        networkVideoAd = videoAd != null ? (NetworkVideoAd) videoAd.getAdObject(videoAd.getPlacement()) : null;
        if (networkVideoAd == null) {
            ActivityViews.finishVideo(this, videoAd, null, adKind);
            return;
        }
        ActivityViews.showVideoSpinner(this);
        networkVideoAd.onVideoActivity(this, videoAd);
    }

    @Override
    public void onBackPressed() {
        ActivityViews.finishVideo(this, videoAd, networkVideoAd, adKind);
    }
}
