/*
 * Small builders for rewarded video loads and shows. LoadBuilder collects a placement name and
 * three flags, and load passes them to RewardedVideo.loadVideo. ShowBuilder holds an activity and
 * a placement, and show returns RewardedVideo.showAd's result. The defaults are the name
 * "rewarded_video", all flags false and the default placement.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;

class VideoBuilders {
    static class LoadBuilder {
        private final Context context;
        /**
         * This is passed to loadVideo as the placement name.
         */
        private String type = "rewarded_video";
        private boolean isAutoLoad = false;
        private boolean skipCache = false;
        private boolean forceReload = false;

        LoadBuilder(Context context) {
            this.context = context;
        }

        public void load() {
            RewardedVideo.loadVideo(context, type, isAutoLoad, skipCache, forceReload);
        }

        public LoadBuilder debugMode() {
            // The network loader loads as soon as debugMode is called, not when load runs.
            RewardedVideo.getQueue()
                    .getNetworkLoader().load(context);
            // After debugMode, a later load uses the debug placement name.
            type = "debug_rewarded_video";
            return this;
        }

        public LoadBuilder skipCache() {
            skipCache = true;
            return this;
        }

        public LoadBuilder forceReload() {
            forceReload = true;
            return this;
        }
    }

    static class ShowBuilder {
        private final Activity activity;
        private String type = "rewarded_video";
        /**
         * Without withPlacement, the show uses the default placement.
         */
        private Placement placement = Placements.getDefault();

        ShowBuilder(Activity activity) {
            this.activity = activity;
        }

        boolean show() {
            return RewardedVideo.showAd(activity, placement, type);
        }

        public ShowBuilder withPlacement(Placement placement) {
            this.placement = placement;
            return this;
        }
    }
}
