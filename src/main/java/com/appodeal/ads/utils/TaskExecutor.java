package com.appodeal.ads.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one executor for background work (downloads, requests, file work). Its threads run at low
 * priority and log what escapes a task.
 */
public class TaskExecutor {
    public static final Executor executor = Executors.newCachedThreadPool(new PriorityThreadFactory(Thread.MIN_PRIORITY));
}
