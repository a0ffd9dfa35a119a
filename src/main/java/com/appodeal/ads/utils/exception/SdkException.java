package com.appodeal.ads.utils.exception;

/**
 * An error the SDK found itself (not thrown by a network), logged to tell the developer.
 */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
