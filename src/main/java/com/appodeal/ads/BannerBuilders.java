package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.config.BannerConfig;
import com.appodeal.ads.config.NativeAdRequest;

class BannerBuilders {

    /**
     * Defaults: placement "banner_320", bottom position, and centered, fullWidth and smart all
     * off.
     */
    static class BannerRequestBuilder {
        private final Context context;
        private String placement = "banner_320";
        private AdViewManager.Position position = AdViewManager.Position.BOTTOM;
        private boolean centered = false;
        private boolean fullWidth = false;
        private boolean smart = false;

        BannerRequestBuilder(Context context) {
            this.context = context;
        }

        public void show() {
            AdViewManager.loadBanner(context, placement, position, centered, fullWidth, smart);
        }

        public BannerRequestBuilder enableDebug() {
            // Debug settings are applied immediately, not at show(), and the placement switches to
            // the debug one.
            AdViewManager.getCache().getDebugSettings().apply(context);
            placement = "debug_banner_320";
            return this;
        }

        BannerRequestBuilder setPosition(AdViewManager.Position position) {
            this.position = position;
            return this;
        }

        public BannerRequestBuilder setCentered() {
            // These flags can only be switched on; a builder cannot turn them off again.
            this.centered = true;
            return this;
        }

        public BannerRequestBuilder setFullWidth() {
            this.fullWidth = true;
            return this;
        }

        public BannerRequestBuilder setSmart() {
            this.smart = true;
            return this;
        }
    }

    static class BannerShowBuilder {
        private final Activity activity;
        private String placement = "banner_320";
        private AdViewManager.Position position = AdViewManager.Position.BOTTOM;
        /**
         * The request defaults to BannerConfig's default, taken when the builder is created.
         * setRequest replaces it.
         */
        private NativeAdRequest request = BannerConfig.getDefault();
        private boolean debug = false;

        BannerShowBuilder(Activity activity) {
            this.activity = activity;
        }

        boolean show() {
            // Returns whatever showBanner reports; debug is only passed along here.
            return AdViewManager.showBanner(activity, request, placement, position, debug);
        }

        public BannerShowBuilder setPosition(AdViewManager.Position position) {
            this.position = position;
            return this;
        }

        public BannerShowBuilder setRequest(NativeAdRequest request) {
            this.request = request;
            return this;
        }

        public BannerShowBuilder enableDebug() {
            this.debug = true;
            return this;
        }
    }

}
