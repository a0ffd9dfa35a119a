package com.appodeal.ads.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdTypeConverter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A placement: where in the app an ad is shown. Built from one entry of the init config's
 * "placements": {"id": 3, "name": "menu", "reward": {"amount": 5, "currency": "coins"},
 * "ad_types": {"interstitial": {"disabled": false, "impressions": 2, "min_ecpm": 1.5}}}.
 * The rules under "ad_types" are keyed by the ad type's name (AdTypeConverter) and are all
 * optional: "disabled" blocks the type, "impressions" caps its shows in this run of the app and
 * "min_ecpm" is the lowest eCPM the loaded request may have. A type without rules is allowed.
 */
public class Placement {

    private final int id;
    private final String name;
    private final double rewardAmount;
    private final String rewardCurrency;
    private final JSONObject rules;
    private final Map<Integer, Integer> shows = new HashMap<>();

    public Placement(@NonNull JSONObject config) {
        id = config.optInt("id", -1);
        name = config.optString("name", Placements.DEFAULT_NAME);
        JSONObject reward = config.optJSONObject("reward");
        rewardAmount = reward != null ? reward.optDouble("amount", 0) : 0;
        rewardCurrency = reward != null ? reward.optString("currency", "") : "";
        JSONObject adTypes = config.optJSONObject("ad_types");
        rules = adTypes != null ? adTypes : new JSONObject();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardCurrency() {
        return rewardCurrency;
    }

    /**
     * Whether an ad of this type may be shown here now, with the given loaded request.
     */
    public synchronized boolean canShow(int adType, @Nullable AdRequest adRequest) {
        JSONObject rule = rules.optJSONObject(AdTypeConverter.convert(adType));
        if (rule == null) {
            return true;
        }
        if (rule.optBoolean("disabled")) {
            return false;
        }
        int impressions = rule.optInt("impressions", 0);
        if (impressions > 0 && getShowCount(adType) >= impressions) {
            return false;
        }
        double minEcpm = rule.optDouble("min_ecpm", 0);
        return minEcpm <= 0 || (adRequest != null && adRequest.getEcpm() >= minEcpm);
    }

    /**
     * Counts a show of the ad type here, for the "impressions" cap.
     */
    public synchronized void trackShow(int adType) {
        shows.put(adType, getShowCount(adType) + 1);
    }

    private int getShowCount(int adType) {
        Integer count = shows.get(adType);
        return count != null ? count : 0;
    }
}
