/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.utils;

public class Logger {
    public enum LogLevel {
        debug, none
    }
}
