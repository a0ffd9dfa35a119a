package com.appodeal.ads.utils.lifecycle;

/**
 * What happened to an activity: it was resumed, or its configuration changed.
 */
public enum ActivityEvent {
    Resumed, ConfChanged
}
