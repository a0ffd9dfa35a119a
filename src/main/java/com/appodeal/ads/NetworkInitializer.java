/*
 * Creates AdNetwork instances from a JSON array of network entries and keeps them for later start
 * and stop calls. Each entry's "status" string is matched by exact name against a set of
 * factories. A factory is only in that set when its required classes are present, and unmatched
 * entries are skipped silently.
 */
package com.appodeal.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.networks.AdNetworkRegistry;
import com.appodeal.ads.utils.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class NetworkInitializer {
    @VisibleForTesting
    Set<AdNetwork> networks = new HashSet<>();

    void initialize(@Nullable Context context, @Nullable JSONArray networkJSON) {
        try {
            // A null context, a null array or an empty array leaves networks unchanged.
            if (context == null || networkJSON == null || networkJSON.length() == 0) {
                return;
            }
            initializeNetworks(context, networkJSON, loadNetworkFactories());
        } catch (Exception e) {
            // Any exception is logged and swallowed, and networks created before it stay in the
            // set.
            Log.log(e);
        }
    }

    void start(@Nullable Context context) {
        if (context == null) {
            return;
        }
        for (AdNetwork network : networks) {
            network.start(context);
        }
    }

    void stop(@Nullable Context context) {
        if (context == null) {
            return;
        }
        for (AdNetwork network : networks) {
            network.stop(context);
        }
    }

    @VisibleForTesting
    Set<AdNetworkFactory> loadNetworkFactories() {
        Set<AdNetworkFactory> networkFactories = new HashSet<>();

        // Only factories whose required classes are present are added
        addIfAvailable(networkFactories, new AdNetworkRegistry.MeldeZoNetworkFactory());

        return networkFactories;
    }

    private void addIfAvailable(Set<AdNetworkFactory> networkFactories, AdNetworkFactory networkFactory) {
        // A factory whose classes are missing is logged and left out, so entries naming it find no
        // match later.
        if (AdUtils.classesExist(networkFactory.getRequiredClasses())) {
            networkFactories.add(networkFactory);
        } else {
            Log.log("Network", "Error", String.format("Required classes not found for %s", AdUtils.formatName(networkFactory.getName())));
        }
    }

    @VisibleForTesting
    void initializeNetworks(@NonNull Context context, @NonNull JSONArray networkJSON, @NonNull Set<AdNetworkFactory> networkFactories) {
        for (int i = 0; i < networkJSON.length(); i++) {
            final JSONObject networkObject = networkJSON.optJSONObject(i);
            // Non-object elements in the array are skipped.
            if (networkObject != null) {
                // The entry's "status" value is used as the factory name, and a missing key yields
                // no factory.
                final AdNetworkFactory adNetworkFactory = findNetworkFactory(networkFactories, networkObject.optString("status"));
                if (adNetworkFactory != null) {
                    AdNetwork network = adNetworkFactory.create();
                    network.initialize(context, networkObject);
                    networks.add(network);
                    Log.log("Network", "Initialize", String.format("%s", AdUtils.formatName(adNetworkFactory.getName())));
                }
            }
        }
    }

    @VisibleForTesting
    AdNetworkFactory findNetworkFactory(@NonNull Set<AdNetworkFactory> networkFactories, @Nullable String name) {
        // Matching is exact and case-sensitive; null, empty and unknown names return null.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (AdNetworkFactory factory : networkFactories) {
            if (factory.getName().equals(name)) {
                return factory;
            }
        }
        return null;
    }
}
