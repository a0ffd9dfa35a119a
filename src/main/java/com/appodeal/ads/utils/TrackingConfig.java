package com.appodeal.ads.utils;

/**
 * How a tracking URL is called.
 */
public class TrackingConfig {
    public static final TrackingConfig DEFAULT = new TrackingConfig(20 * 1000);

    /**
     * Connect and read timeout, each, in ms.
     */
    public final int timeout;

    public TrackingConfig(int timeout) {
        this.timeout = timeout;
    }
}
