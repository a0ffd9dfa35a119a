/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    /**
     * Returns a bidder token for the application, which a bid payload must carry to load.
     */
    public static String getBidderToken(Context context) {
        return "fb-token:" + context.getPackageName();
    }
}
