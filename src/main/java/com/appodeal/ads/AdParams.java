package com.appodeal.ads;

import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * What a network adapter reads about the ad it is asked to load: the waterfall entry from the
 * server and the state kept for it.
 */
public interface AdParams {
    void setStatus(String status);

    String getId();

    JSONObject getData();

    void setPrepared(boolean prepared);

    boolean isPrepared();

    String getLabel();

    double getAverageCpm();

    void setAverageCpm(double averageCpm);

    long getTimestamp();

    int getHeight(boolean mrec);

    boolean isEnabled();

    boolean isReady();

    void updateData(JSONObject data);

    @Nullable
    String getTag();

    @Nullable
    AdListener getAdListener();

    void setAdListener(AdListener adListener);

    /**
     * The waterfall entry of this ad: network name in "status", "id", "ecpm" and the network's keys.
     */
    JSONObject getJsonData();

    @Nullable
    String getMediatorName();

    @Nullable
    String getRequestAgent();

    @Nullable
    String getExtra();
}
