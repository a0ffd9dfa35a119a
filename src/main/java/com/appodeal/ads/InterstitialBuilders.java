package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;

class InterstitialBuilders {

    /**
     * The defaults are ad type "video" and the default placement. show returns showInternal's
     * result, which is true once the show is posted.
     */
    static class ShowRequestBuilder {

        private final Activity activity;
        private Placement type;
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
    static class VideoShowBuilder {

        private final Context context;
        private String adType;
        private boolean skipAllowed;
        private boolean precache;
        private boolean stayInPage;

        VideoShowBuilder(Context context) {
            adType = "video";
            skipAllowed = false;
            precache = false;
            stayInPage = false;
            this.context = context;
        }

        public void show() {
            InterstitialManager.show(context, adType, skipAllowed, precache, stayInPage);
        }

        /**
         * The queue is created if needed and its networks prepared before the type switches to
         * "debug_video".
         */
        public VideoShowBuilder enableDebug() {
            InterstitialManager.getQueue().getNetworkLoader().load(context);
            adType = "debug_video";
            return this;
        }

        public VideoShowBuilder setSkipAllowed() {
            skipAllowed = true;
            return this;
        }

        public VideoShowBuilder setPrecache() {
            precache = true;
            return this;
        }
    }

}
