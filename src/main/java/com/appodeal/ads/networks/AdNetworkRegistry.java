package com.appodeal.ads.networks;

import android.content.Context;
import android.support.annotation.NonNull;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkFactory;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkLoader;
import com.appodeal.ads.utils.AdItemListBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks the init answer's "init" list can start.
 */
public class AdNetworkRegistry {
    private static final int[] AD_TYPES = {2, 3, 4, 128, 256, 512};
    /**
     * The last "meldezo" settings, which a MeldeZoNetwork registered after them takes when created.
     */
    static List<JSONObject> meldeZoAdUnits;
    static String[] meldeZoAdapters;

    /**
     * Serves the "meldezo" entry, which sets up the MeldeZo mediation SDK:
     * {"status": "meldezo", "ad_units": [adapter settings, each with its "status" (adapter name)
     * and "id"], "adapters": [names of adapters bid with every ad]}. Its settings go to every
     * MeldeZoNetwork the managers have registered or register later, which starts the SDK with
     * them.
     */
    public static class MeldeZoNetworkFactory implements AdNetworkFactory {

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.meldezo.sdk.MeldeZo"};
        }

        @Override
        public String getName() {
            return "meldezo";
        }

        @Override
        public AdNetwork create() {
            return new MeldeZoInitNetwork();
        }
    }

    private static class MeldeZoInitNetwork implements AdNetwork {

        @Override
        public void initialize(@NonNull Context context, @NonNull JSONObject config) {
            List<JSONObject> adUnits = new ArrayList<>();
            JSONArray units = config.optJSONArray("ad_units");
            for (int i = 0; units != null && i < units.length(); i++) {
                JSONObject unit = units.optJSONObject(i);
                if (unit != null) {
                    adUnits.add(unit);
                }
            }
            JSONArray names = config.optJSONArray("adapters");
            String[] adapters = new String[names != null ? names.length() : 0];
            for (int i = 0; i < adapters.length; i++) {
                adapters[i] = names.optString(i);
            }
            meldeZoAdUnits = adUnits;
            meldeZoAdapters = adapters;
            for (int adType : AD_TYPES) {
                NetworkLoader networkLoader = AdItemListBuilder.getNetworkLoader(adType);
                if (networkLoader != null) {
                    for (NetworkAdapter network : networkLoader.getNetworks()) {
                        if (network instanceof MeldeZoNetwork) {
                            ((MeldeZoNetwork) network).initialize(adUnits, adapters);
                        }
                    }
                }
            }
        }

        @Override
        public void start(@NonNull Context context) {
            // The MeldeZo SDK has no session to start or stop.
        }

        @Override
        public void stop(@NonNull Context context) {
        }
    }
}
