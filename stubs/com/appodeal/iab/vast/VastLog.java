/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast;

import com.appodeal.iab.utils.Logger;

public class VastLog {
    private static Logger.LogLevel level = Logger.LogLevel.none;

    public static void setLoggingLevel(Logger.LogLevel logLevel) {
        level = logLevel;
    }

    static void log(String message) {
        if (level == Logger.LogLevel.debug) {
            android.util.Log.d("VastLog", message);
        }
    }
}
