/*
 * A Serializable holder for one ad's identifiers, used to build the JSON body of a complaint.
 * buildReport starts from ReportUtils.createReportJson with these fields, then adds the reason
 * text and a screenshot object whose body is the given artifact.
 */
package com.appodeal.ads.utils.complain;

import android.content.Context;

import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.ReportUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainReport implements Serializable {
    private String placement;
    private String adId;
    private String requestId;
    private String provider;
    private int adType;

    public ComplainReport(String placement, String adId, String requestId, String provider, int adType) {
        this.placement = placement;
        this.adId = adId;
        this.requestId = requestId;
        this.provider = provider;
        this.adType = adType;
    }

    JSONObject buildReport(int reason, Context context, String artifact) {
        JSONObject jsonObject = ReportUtils.createReportJson(context, provider, adType, placement, adId, requestId);

        try {
            String reason_ = "";
            // Reason 0 maps to "defective", 1 maps to "abusive", and any other value leaves an
            // empty string.
            switch (reason) {
                case 0:
                    reason_ = "defective";
                    break;
                case 1:
                    reason_ = "abusive";
                    break;
            }
            jsonObject.put("reason", reason_);

            JSONObject screenshotJsonObject = new JSONObject();
            screenshotJsonObject.put("contentType", "image/jpeg");
            // The artifact is stored unchanged as the body, and the content type is always set to
            // image/jpeg.
            screenshotJsonObject.put("body", artifact);
            jsonObject.put("screenshot", screenshotJsonObject);

        } catch (JSONException e) {
            // On JSONException the error is logged, and the object is still returned with whatever
            // was added before the failure.
            Log.log(e);
        }
        return jsonObject;
    }

    String getProvider() {
        return provider;
    }
}
