/* Stand-in for the Tapjoy SDK (com.tapjoy), for builds and tests without the real SDK: only the members this project calls. */
package com.tapjoy;

/**
 * A purchase or reward the shown content asks the app for.
 */
public interface TJActionRequest {
}
