package com.appodeal.ads;

import android.content.Context;

/**
 * Builders that hand native load options to Native.
 */
class NativeBuilders {
    static final String DEFAULT_PLACEMENT = "native";

    static class NativeRequestBuilder {
        private final Context context;

        NativeRequestBuilder(Context context) {
            this.context = context;
        }

        /**
         * Loads with the default placement and auto cache on, so the store is kept filled.
         */
        public void load() {
            Native.loadAd(context, DEFAULT_PLACEMENT, true, false);
        }
    }
}
