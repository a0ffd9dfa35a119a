/* Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), for builds and tests without
 * the real SDK: only the members this project calls. */
package com.amazon.device.ads;

/**
 * Why a load failed.
 */
public class AdError {
    public enum ErrorCode {
        NO_FILL,
        REQUEST_ERROR
    }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
