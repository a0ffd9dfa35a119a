/*
 * Two chained builders collect banner options and pass them to AdViewManager in a single call.
 * BannerRequestBuilder feeds loadBanner and BannerShowBuilder feeds showBanner. Each setter
 * changes the builder and returns it, so calls can be chained. Nothing reaches AdViewManager until
 * load() or show(), except the network loading that the request builder's enableDebug starts.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;

class BannerBuilders {

    /**
     * Defaults: placement "banner_320", bottom position, and autoLoad, skipCache and forceReload
     * all off.
     */
    static class BannerRequestBuilder {
        private final Context context;
        private String placement = "banner_320";
        private AdViewManager.Position position = AdViewManager.Position.BOTTOM;
        private boolean autoLoad = false;
        private boolean skipCache = false;
        private boolean forceReload = false;

        BannerRequestBuilder(Context context) {
            this.context = context;
        }

        /**
         * Passes the fields as they are when called, so setters must come first; calling load()
         * again sends another load with the same values.
         */
        public void load() {
            AdViewManager.loadBanner(context, placement, position, autoLoad, skipCache, forceReload);
        }

        public BannerRequestBuilder enableDebug() {
            // The networks are loaded immediately, not at load(), and the placement switches to the
            // debug one.
            AdViewManager.getQueue().getNetworkLoader().load(context);
            placement = "debug_banner_320";
            return this;
        }

        BannerRequestBuilder setPosition(AdViewManager.Position position) {
            this.position = position;
            return this;
        }

        /**
         * This setter and the two below only switch their flag on; a builder has no way to switch
         * one back off.
         */
        public BannerRequestBuilder setAutoLoad() {
            this.autoLoad = true;
            return this;
        }

        public BannerRequestBuilder setSkipCache() {
            this.skipCache = true;
            return this;
        }

        public BannerRequestBuilder setForceReload() {
            this.forceReload = true;
            return this;
        }
    }

    /**
     * Defaults: placement "banner_320", bottom position and debug off. None of its methods changes
     * the placement.
     */
    static class BannerShowBuilder {
        private final Activity activity;
        private String placement = "banner_320";
        private AdViewManager.Position position = AdViewManager.Position.BOTTOM;
        /**
         * The request defaults to Placements's default, taken when the builder is created.
         * setRequest replaces it.
         */
        private Placement request = Placements.getDefault();
        private boolean debug = false;

        BannerShowBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns whatever showBanner reports. Unlike the request builder, enableDebug here leaves
         * the placement as is and only passes debug as true.
         */
        boolean show() {
            return AdViewManager.showBanner(activity, request, placement, position, debug);
        }

        public BannerShowBuilder setPosition(AdViewManager.Position position) {
            this.position = position;
            return this;
        }

        public BannerShowBuilder setRequest(Placement request) {
            this.request = request;
            return this;
        }

        public BannerShowBuilder enableDebug() {
            this.debug = true;
            return this;
        }
    }

}
