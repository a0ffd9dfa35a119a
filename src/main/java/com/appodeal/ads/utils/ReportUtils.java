package com.appodeal.ads.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.appodeal.ads.AdTypeConverter;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.config.AppodealSettingsHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the common part of a complaint report: the app, the device and the ad complained about.
 */
public class ReportUtils {

    /**
     * A JSON error is logged, and the object keeps the fields already set.
     */
    @NonNull
    public static JSONObject createReportJson(Context context, String provider, int adType, String placement, String adId, String requestId) {
        JSONObject report = new JSONObject();
        try {
            report.putOpt("app_key", AppodealSettingsHolder.getInstance().getAppKey());
            report.putOpt("package", context != null ? context.getPackageName() : null);
            report.put("sdk", Appodeal.getVersion());
            report.put("os", "android");
            report.put("os_version", Build.VERSION.RELEASE);
            report.put("model", Build.MODEL);
            report.putOpt("provider", provider);
            report.putOpt("ad_type", AdTypeConverter.convert(adType));
            report.putOpt("placement", placement);
            report.putOpt("ad_id", adId);
            report.putOpt("request_id", requestId);
            report.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.log(e);
        }
        return report;
    }
}
