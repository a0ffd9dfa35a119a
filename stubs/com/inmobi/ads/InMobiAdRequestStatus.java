/* Stand-in for the InMobi SDK (com.inmobi.sdk, com.inmobi.ads), for builds and tests without the
 * real SDK: only the members this project calls. */
package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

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

    /**
     * Why a load for the placement fails now, or null when it can load: before InMobiSdk.init, or
     * for a placement id of 0 or below, it is an invalid request; the noFill switch makes it no
     * fill.
     */
    static InMobiAdRequestStatus check(long placementId) {
        if (!InMobiSdk.isInitialized()) {
            return new InMobiAdRequestStatus(REQUEST_INVALID, "SDK not initialized");
        } else if (placementId <= 0) {
            return new InMobiAdRequestStatus(REQUEST_INVALID, "Invalid placement id " + placementId);
        } else if (InMobiSdk.noFill) {
            return new InMobiAdRequestStatus(NO_FILL, "No fill for placement " + placementId);
        }
        return null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
