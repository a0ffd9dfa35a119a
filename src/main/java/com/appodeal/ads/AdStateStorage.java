package com.appodeal.ads;

/**
 * State of one ad object, kept apart from the object so that it can be replaced as a whole.
 */
public interface AdStateStorage extends AdParams {
}
