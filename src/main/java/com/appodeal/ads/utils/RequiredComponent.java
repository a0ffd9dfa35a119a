package com.appodeal.ads.utils;

import android.support.annotation.Nullable;

/**
 * A class a network works better with. When it is missing, a warning naming it (and the message,
 * if any) is logged, and the network is still loaded.
 */
public class RequiredComponent {
    private final String className;
    @Nullable
    private final String message;

    public RequiredComponent(String className) {
        this(className, null);
    }

    public RequiredComponent(String className, @Nullable String message) {
        this.className = className;
        this.message = message;
    }

    public String getClassName() {
        return className;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
