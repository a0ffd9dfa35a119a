/*
 * Two fluent builders gather arguments for video interstitial calls and pass them to
 * InterstitialManager: ShowRequestBuilder forwards an activity, a placement and a fixed "video"
 * label to showInternal, and LoadBuilder forwards placement "video" plus three flags to
 * InterstitialManager.load.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;

class InterstitialBuilders {

    static class ShowRequestBuilder {

        private final Activity activity;
        private Placement type;
        /**
         * Never changed after construction; showInternal only writes it into its "Show" log line
         * as debugType.
         */
        private String adType;

        ShowRequestBuilder(Activity activity) {
            adType = "video";
            type = Placements.getDefault();
            this.activity = activity;
        }

        public ShowRequestBuilder setType(Placement type) {
            this.type = type;
            return this;
        }

        boolean show() {
            return InterstitialManager.showInternal(activity, type, this.adType);
        }
    }

    /**
     * All flags start false; each setter switches its own flag on.
     */
    static class LoadBuilder {

        private final Context context;
        private String placement;
        private boolean autoLoad;
        private boolean skipCache;
        private boolean forceReload;

        LoadBuilder(Context context) {
            placement = "video";
            autoLoad = false;
            skipCache = false;
            forceReload = false;
            this.context = context;
        }

        public void load() {
            InterstitialManager.load(context, placement, autoLoad, skipCache, forceReload);
        }

        /**
         * The network loader's load runs right here, when this setter is called, not later in
         * load(); only the placement name carries over to the later call.
         */
        public LoadBuilder enableDebug() {
            InterstitialManager.getQueue().getNetworkLoader().load(context);
            placement = "debug_video";
            return this;
        }

        public LoadBuilder setAutoLoad() {
            autoLoad = true;
            return this;
        }

        public LoadBuilder setSkipCache() {
            skipCache = true;
            return this;
        }
    }

}
