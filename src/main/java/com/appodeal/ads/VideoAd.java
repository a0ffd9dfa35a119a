/*
 * Holds the state of one video request. The rewarded flag, set by
 * RewardedVideoQueue.createRequest, switches getAdType between 128 and 2 and picks the "type"
 * value that attach writes. onAdObjectSet routes through attach, which runs the base onAdObjectSet
 * first and then passes a new extras object.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request state for one video ad. A rewarded one has ad type 128 instead of 2 and the "type" tag
 * written to extras.
 */
public class VideoAd extends AdRequest<NetworkVideoAd> {
    private boolean rewarded;

    public VideoAd(@Nullable BaseRequest params) {
        super(params);
    }

    @Override
    boolean isDebugPlacement(@NonNull String placementName) {
        // Either debug placement name counts, whether or not the request is rewarded.
        return placementName.equals("debug_rewarded_video") || placementName.equals("debug_video");
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    protected void attach(NetworkVideoAd networkVideoAd) {
        super.onAdObjectSet(networkVideoAd);
        final JSONObject jsonData = new JSONObject();
        try {
            // Extras are set only when the put succeeds; a JSONException is logged and the extras
            // are left unset.
            jsonData.put("type", isRewarded() ? "rewarded_video" : "video");
            setExtras(jsonData);
        } catch (JSONException e) {
            Log.log(e);
        }
    }

    @Override
    public int getAdType() {
        return rewarded ? 128 : 2;
    }

    @Override
    protected void onAdObjectSet(AdObject adObject) {
        attach((NetworkVideoAd)adObject);
    }


}
