package com.appodeal.ads;

/**
 * Asks the ad server for the SDK's settings (the init request); the answer is applied by
 * InitResponseHandler.
 */
public class AdSettingsManager {

    public static void refresh() {
        if (Appodeal.context != null) {
            new RequestTask.RequestBuilder<AdRequest>(Appodeal.context, null, "init")
                    .setListener(new InitResponseHandler())
                    .build()
                    .execute();
        }
    }
}
