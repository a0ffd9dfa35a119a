/* Stand-in for the StartApp SDK (com.startapp.android.publish), for builds and tests without the real SDK: only the members this project calls. */
package com.startapp.android.publish.adsCommon;

/**
 * Base of the SDK's ads; the listeners receive the ad they report on. Its name is also looked up
 * (required-class check).
 */
public class Ad {
    // Why the last load failed; set by the loading subclass.
    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
