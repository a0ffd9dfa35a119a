/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Entry point of the SDK: initialization and the privacy manager.
 */
public class MoPub {

    /**
     * Set by tests: while true, every ad load of this SDK reports no fill.
     */
    public static boolean noFill;

    private static boolean sInitialized;
    private static PersonalInfoManager sPersonalInfoManager;

    public static boolean isSdkInitialized() {
        return sInitialized;
    }

    /**
     * Starts the SDK for the configured ad unit. The listener hears the end on the main looper; an
     * empty ad unit id leaves the SDK uninitialized.
     */
    public static void initializeSdk(@NonNull Context context,
                                     @NonNull final SdkConfiguration configuration,
                                     @Nullable final SdkInitializationListener listener) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!sInitialized && !TextUtils.isEmpty(configuration.adUnitId)) {
                    sInitialized = true;
                    sPersonalInfoManager = new PersonalInfoManager(appContext);
                }
                MoPubLog.log("initialization finished, initialized: " + sInitialized);
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    /**
     * Null until the SDK is initialized.
     */
    @Nullable
    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }
}
