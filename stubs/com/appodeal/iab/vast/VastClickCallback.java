/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast;

/**
 * Told by the listener how a click ended.
 */
public interface VastClickCallback {
    void clickHandled();

    void clickHandleError();
}
