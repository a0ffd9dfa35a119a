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
         * Loads with the default placement and auto cache on, so the store is kept filled; in test
         * mode with the debug placement, whose list lets the tester pick the network.
         */
        public void load() {
            Native.loadAd(context, AdSettings.testMode ? "debug_native" : DEFAULT_PLACEMENT, true, false);
        }
    }
}
