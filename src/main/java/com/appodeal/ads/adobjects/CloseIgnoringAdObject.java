package com.appodeal.ads.adobjects;

/**
 * Marks an ad object whose close does not close its request, so that a later close from another
 * object of the request is still handled.
 */
public interface CloseIgnoringAdObject {
}
