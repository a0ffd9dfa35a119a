package com.appodeal.ads.utils;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.AdObject;
import com.appodeal.ads.RewardedVideo;
import com.appodeal.ads.VideoAd;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the reward server (RewardedVideo.rewardUrl) that a user finished a rewarded video. Starts
 * on construction: a GET on TaskExecutor with the query parameters user_id, ad_id, amount,
 * currency and request_id. Parameters without a value are left out; errors are only logged.
 */
public class UserRewardTask implements Runnable {
    private final String url;

    public UserRewardTask(VideoAd videoAd, @Nullable String userId) {
        // The values are taken now, while the finished ad and its placement are current.
        url = buildUrl(RewardedVideo.rewardUrl, videoAd, userId);
        if (url != null) {
            TaskExecutor.executor.execute(this);
        }
    }

    @Nullable
    private static String buildUrl(@Nullable String rewardUrl, VideoAd videoAd, @Nullable String userId) {
        if (TextUtils.isEmpty(rewardUrl)) {
            return null;
        }
        AdObject loadedAd = videoAd.getLoadedAd();
        Uri.Builder builder = Uri.parse(rewardUrl).buildUpon();
        appendParameter(builder, "user_id", userId);
        appendParameter(builder, "ad_id", loadedAd != null ? loadedAd.getId() : null);
        appendParameter(builder, "amount", String.valueOf(RewardedVideo.getRewardAmount()));
        appendParameter(builder, "currency", RewardedVideo.getRewardCurrency());
        appendParameter(builder, "request_id", videoAd.getRequestId());
        return builder.build().toString();
    }

    private static void appendParameter(Uri.Builder builder, String name, @Nullable String value) {
        if (value != null) {
            builder.appendQueryParameter(name, value);
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.log("RewardedVideo", "Error", String.format("reward server answered %s", code));
            }
        } catch (Exception e) {
            Log.log(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
