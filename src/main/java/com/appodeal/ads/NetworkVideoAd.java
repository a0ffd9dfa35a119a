package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.utils.complain.ComplainReport;
import com.appodeal.ads.utils.Log;

/**
 * Network-side video object. Subclasses implement showVideo, and the rewarded video flag picks
 * the ad type reported in complaints.
 */
public abstract class NetworkVideoAd<NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams>
        extends AdObject<VideoAd, NetworkType, NetworkRequestParams> {

    public NetworkVideoAd(NetworkType networkAdapter) {
        super(networkAdapter);
    }

    public abstract void showVideo(Activity activity, VideoAd videoAd);

    public void onVideoActivity(VideoActivity activity, VideoAd videoAd) {

    }

    private boolean rewardedVideo;

    public void setRewardedVideo(boolean rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    public boolean isRewardedVideo() {
        return rewardedVideo;
    }

    public VideoActivity getVideoActivity() {
        return null;
    }

    @Override
    public ComplainReport createComplainReport(String provider, VideoAd requester) {
        ComplainReport complainReport = null;
        try {
            if (requester != null) {
                // Null when requester is null. If the network json has no "id", the exception is
                // logged and null is returned. The ad type is 128 when rewarded, else 2.
                complainReport = new ComplainReport(getPlacement(), getJsonData().getString("id"),
                        requester.getRequestId(), provider, isRewardedVideo() ? 128 : 2);
            }
        } catch (Exception e) {Log.log(e);}
        return complainReport;
    }

    @Override
    public int getTimeout(boolean isAutocacheEnabled) {
        // A positive base timeout wins; otherwise 35000 is used.
        return super.getTimeout(isAutocacheEnabled) > 0? super.getTimeout(isAutocacheEnabled) :
                isRewardedVideo()? 35000 : 35000;
    }
}
