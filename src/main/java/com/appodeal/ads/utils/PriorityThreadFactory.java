/*
 * Creates threads that each get the fixed priority given at construction. An exception that
 * escapes a thread's task is logged by that thread's handler rather than passed to the default
 * handler.
 */
package com.appodeal.ads.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory {

    /**
     * Must lie from Thread.MIN_PRIORITY to MAX_PRIORITY (1 to 10), or setPriority throws
     * IllegalArgumentException when a thread is made.
     */
    private final int priority;

    PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        final Thread result = new Thread(r);
        result.setPriority(priority);
        result.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.log(e);
            }
        });
        return result;
    }
}
