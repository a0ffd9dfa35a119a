/* Stand-in for the Yandex Metrica SDK (com.yandex.metrica), for builds and tests without the real SDK: only the members this project calls. */
package com.yandex.metrica;

import android.content.Context;

/**
 * Analytics entry point, activated with an API key.
 */
public final class YandexMetrica {
    /** The API key of the last activation; null before it. */
    public static String apiKey;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        apiKey = config.apiKey;
    }

    public static String getLibraryVersion() {
        return "3.8.0";
    }

    public static int getLibraryApiLevel() {
        return 85;
    }
}
