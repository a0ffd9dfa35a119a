/* Stand-in for the Ogury Presage SDK (io.presage), for builds and tests without the real SDK: only the members this project calls. */
package io.presage;

import android.content.Context;

/**
 * SDK entry point: start() keeps the API key that loads need.
 */
public final class Presage {
    /** When true, every load of this SDK reports no ad. Tests set it; false by default. */
    public static boolean noFill;
    private static final Presage instance = new Presage();
    public String apiKey;

    private Presage() {
    }

    public static Presage getInstance() {
        return instance;
    }

    public void start(String apiKey, Context context) {
        this.apiKey = apiKey;
    }
}
