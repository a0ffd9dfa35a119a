/* Stand-in for the Flurry SDK (com.flurry.android), for builds and tests without the real SDK:
 * only the members this project calls. */
package com.flurry.android;

/**
 * Session events of the agent.
 */
public interface FlurryAgentListener {
    void onSessionStarted();
}
