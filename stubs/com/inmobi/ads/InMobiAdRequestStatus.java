/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.ads;

/**
 * Why a load failed: a status code and a message.
 */
public final class InMobiAdRequestStatus {
    static final int NO_FILL = 1;
    static final int REQUEST_INVALID = 2;

    private final int statusCode;
    private final String message;

    InMobiAdRequestStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
