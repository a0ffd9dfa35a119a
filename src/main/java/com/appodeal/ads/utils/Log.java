package com.appodeal.ads.utils;

import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;

/**
 * SDK log. Messages go to the system log under Appodeal.LOG_TAG when the current level lets them
 * through; exceptions are printed as errors at every level but none.
 */
public class Log {

    public enum LogLevel {
        none, debug, verbose
    }

    /**
     * The current level, set by the app. With none nothing is printed.
     */
    public static volatile LogLevel level = LogLevel.none;

    public static void log(@Nullable Throwable throwable) {
        if (throwable != null && level != LogLevel.none) {
            android.util.Log.e(Appodeal.LOG_TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    /**
     * Logs at debug level, e.g. ("Network", "Error", "missing key") prints "Network [Error]: missing
     * key".
     */
    public static void log(String tag, String event, String message) {
        log(tag, event, message, LogLevel.debug);
    }

    public static void log(String tag, String event, String message, LogLevel logLevel) {
        print(String.format("%s [%s]: %s", tag, event, message), logLevel);
    }

    public static void log(String tag, String message, LogLevel logLevel) {
        print(String.format("%s: %s", tag, message), logLevel);
    }

    private static void print(String text, LogLevel logLevel) {
        // A verbose message needs the verbose level; a debug message needs debug or verbose.
        if (logLevel != LogLevel.none && level.ordinal() >= logLevel.ordinal()) {
            android.util.Log.d(Appodeal.LOG_TAG, text);
        }
    }
}
