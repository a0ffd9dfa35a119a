package com.meldezo.sdk;

/**
 * Reasons a MeldeZo ad fails to load or to show, reported through the ad listeners.
 */
public enum AdError {
    /**
     * No bid, or the network had no ad for the winning bid.
     */
    NoFill,
    /**
     * The request or the adapter could not be run.
     */
    InternalError,
    /**
     * Show was called before an ad was loaded.
     */
    RendererNotReady
}
