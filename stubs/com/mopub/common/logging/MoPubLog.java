/* Stand-in for the MoPub SDK (com.mopub), for builds and tests without the real SDK: only the members this project calls. */
package com.mopub.common.logging;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * The SDK's log: messages are written only at level DEBUG.
 */
public class MoPubLog {

    public enum LogLevel {
        DEBUG,
        NONE
    }

    private static LogLevel sLogLevel = LogLevel.NONE;

    public static void setLogLevel(@NonNull LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    public static void log(String message) {
        if (sLogLevel == LogLevel.DEBUG) {
            Log.d("MoPub", message);
        }
    }
}
