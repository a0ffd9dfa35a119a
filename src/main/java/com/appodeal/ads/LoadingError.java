package com.appodeal.ads;

/**
 * Why an ad failed to load. The code is the one reported in stats and to the server.
 */
public enum LoadingError {
    NoFill(1, "no fill"),
    TimeoutError(2, "timeout"),
    InternalError(3, "internal error"),
    IncorrectAdunit(4, "incorrect adunit"),
    Canceled(5, "canceled"),
    InvalidAssets(6, "invalid assets");

    private final int code;
    private final String description;

    LoadingError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
