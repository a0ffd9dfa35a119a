/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No fill");
    static final AdError INVALID_PAYLOAD = new AdError(1002, "Invalid placement or bid payload");

    final int errorCode;
    final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
