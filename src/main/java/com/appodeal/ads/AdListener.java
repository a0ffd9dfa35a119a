package com.appodeal.ads;

/**
 * Marks the listener an ad object's state holds while its network is loading it.
 */
public interface AdListener {
}
