/*
 * Holds one waterfall entry's state. The entry JSON is replaced whole by updateData, and the
 * getters read fields from it with defaults. The prepared flag, average CPM, listener and creation
 * time live in fields of their own. updateData also resets averageCpm from "ecpm", so a
 * setAverageCpm value lasts only until the next update. setStatus writes into the current JSON
 * object and is lost once updateData swaps that object.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * State read from the waterfall entry: "status" (network), "id", "ecpm", "label", "tag",
 * "complain", "height", "mediator", "request_agent" and "extra".
 */
public class DefaultAdStateStorage implements AdStateStorage {
    private JSONObject data = new JSONObject();
    /**
     * Fixed at construction; updateData does not move it.
     */
    private final long timestamp = System.currentTimeMillis();
    private boolean prepared;
    private double averageCpm;
    @Nullable
    private AdListener adListener;

    @Override
    public void setStatus(String status) {
        try {
            data.put("status", status);
        } catch (Exception e) {
            com.appodeal.ads.utils.Log.log(e);
        }
    }

    @Override
    public String getId() {
        // Gives an empty string, not null, when "id" is absent.
        return data.optString("id");
    }

    @Override
    public JSONObject getData() {
        // getData and getJsonData return the same live object, so edits through either change this
        // state.
        return data;
    }

    @Override
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public String getLabel() {
        return data.optString("label");
    }

    @Override
    public double getAverageCpm() {
        return averageCpm;
    }

    @Override
    public void setAverageCpm(double averageCpm) {
        this.averageCpm = averageCpm;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getHeight(boolean mrec) {
        // The height falls back to 250 for an MREC and 50 otherwise when "height" is absent or not
        // a number.
        return data.optInt("height", mrec ? 250 : 50);
    }

    @Override
    public boolean isEnabled() {
        // Reads "complain"; it is false when absent.
        return data.optBoolean("complain");
    }

    @Override
    public boolean isReady() {
        // Same flag as isPrepared.
        return prepared;
    }

    @Override
    public void updateData(JSONObject data) {
        // Stores the caller's object itself, so the caller's later edits show up here.
        this.data = data;
        // An entry without "ecpm" resets the average to 0.
        averageCpm = data.optDouble("ecpm", 0);
    }

    @Nullable
    @Override
    public String getTag() {
        return data.optString("tag", null);
    }

    @Nullable
    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public JSONObject getJsonData() {
        return data;
    }

    @Nullable
    @Override
    public String getMediatorName() {
        return data.optString("mediator", null);
    }

    @Nullable
    @Override
    public String getRequestAgent() {
        return data.optString("request_agent", null);
    }

    @Nullable
    @Override
    public String getExtra() {
        return data.optString("extra", null);
    }
}
