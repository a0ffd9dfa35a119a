package com.appodeal.ads.utils;

/**
 * Log texts of the events reported to the app.
 */
public class LogMessages {
    public static final String LOADED = "Loaded";
    public static final String FAILED_TO_LOAD = "Failed to load";
    public static final String SHOWN = "Shown";
    public static final String CLICKED = "Clicked";
    public static final String EXPIRED = "Expired";
}
