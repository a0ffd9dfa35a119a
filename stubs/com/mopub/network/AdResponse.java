/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.network;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * The answer to one ad request: the creative markup and its trackers, all made from the requested
 * ad unit id (no server is asked).
 */
public class AdResponse {

    private final String mStringBody;
    private final List<String> mImpressionTrackingUrls;
    private final String mClickTrackingUrl;

    public AdResponse(@NonNull String adUnitId) {
        String id = Uri.encode(adUnitId);
        mClickTrackingUrl = "mopub://click?id=" + id;
        mImpressionTrackingUrls = Collections.singletonList("mopub://impression?id=" + id);
        mStringBody = "<html><body><a href=\"" + mClickTrackingUrl + "\">"
                + TextUtils.htmlEncode(adUnitId) + "</a></body></html>";
    }

    public String getStringBody() {
        return mStringBody;
    }

    public List<String> getImpressionTrackingUrls() {
        return mImpressionTrackingUrls;
    }

    public String getClickTrackingUrl() {
        return mClickTrackingUrl;
    }
}
