package com.appodeal.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * A network started from the init answer's "init" list (not an ad source of its own), built by an
 * AdNetworkFactory.
 */
public interface AdNetwork {
    /**
     * @param config the network's entry of the "init" list
     */
    void initialize(@NonNull Context context, @NonNull JSONObject config);

    void start(@NonNull Context context);

    void stop(@NonNull Context context);
}
