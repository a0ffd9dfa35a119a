/*
 * Loads the ad network adapters described by the subclass's createNetworkDatas and tracks which
 * ones succeed, fail or are removed. load walks every AdapterParams once: a network may first have
 * its code loaded through DexLoader, then checkNetwork verifies its classes and availability, and
 * registerNetwork creates and records the adapter. Every checkNetwork or skipNetwork call
 * decrements pendingCount through onNetworkLoaded, and reaching zero hands the loader to
 * CacheUtils.onNetworksLoaded. removeNetwork can mark a name as removed at any time, so later
 * checks skip it and isSkipped reports it.
 */
package com.appodeal.ads;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.CacheUtils;
import com.appodeal.ads.utils.DexLoader;
import com.appodeal.ads.utils.RequiredComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class NetworkLoader {

    // Data for all networks
    protected Set<AdapterParams> networkDatas = createNetworkDatas();

    // Successfully loaded networks
    protected Set<NetworkAdapter> initializedNetworks = new CopyOnWriteArraySet<>();

    // Networks removed from loading
    private Set<String> removedNames = new CopyOnWriteArraySet<>();

    // Networks whose loading was started
    private Set<String> pendingNames = new CopyOnWriteArraySet<>();

    /**
     * Holds optional networks whose classes are missing and networks skipped after removal. A
     * missing required network is reported as an error instead and is not added here.
     */
    private Set<AdapterParams> failedNetworks = new CopyOnWriteArraySet<>();

    // Count of networks not yet processed
    private int pendingCount = 0;

    // Helper to not spam with warnings
    private static Set<String> warnedNames = new HashSet<>();

    abstract Set<AdapterParams> createNetworkDatas();

    NetworkLoader load(final Context context) {
        // Runs only while no adapter is registered. After any success a second call does nothing,
        // but if every network failed the whole list is processed again.
        if (initializedNetworks.isEmpty()) {
            pendingCount = networkDatas.size();
            for (final AdapterParams adapterParams : networkDatas) {
                loadNetwork(context, adapterParams);
            }
        }
        return this;
    }

    private void loadNetwork(final Context context, final AdapterParams adapterParams) {
        // Skip networks that were removed from loading
        if (!removedNames.contains(adapterParams.getName())) {
            pendingNames.add(adapterParams.getName());

            if (AdUtils.canLoadDex(context, adapterParams.getName())) {
                //Async load dex
                DexLoader.load(context, String.format("%s.dx", adapterParams.getName()), adapterParams.getRequiredClasses(), new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because removeNetwork may have run while the dex was
                        // loading.
                        if (!removedNames.contains(adapterParams.getName())) {
                            checkNetwork(context, adapterParams);
                        } else {
                            skipNetwork(context, adapterParams);
                        }
                    }
                });
            } else {
                checkNetwork(context, adapterParams);
            }
        } else {
            skipNetwork(context, adapterParams);
        }
    }

    private void checkNetwork(final Context context, final AdapterParams adapterParams) {
        if (!warnedNames.contains(adapterParams.getName())) {
            warnedNames.add(adapterParams.getName());
            // Check required components
            for (RequiredComponent service : adapterParams.getRequiredComponents()) {
                if (!AdUtils.classesExist(new String[]{service.getClassName()})) {
                    StringBuilder errorMessage = new StringBuilder();
                    errorMessage.append("WARNING: ").append(AdUtils.formatName(adapterParams.getName()))
                            .append(" - ").append(service.getClassName()).append(" did not found");
                    if (!TextUtils.isEmpty(service.getMessage())) {
                        errorMessage.append(". ").append(service.getMessage());
                    }
                    Log.e(Appodeal.LOG_TAG, errorMessage.toString());
                }
            }
        }

        // Present classes still need CacheUtils.isNetworkAvailable to pass; a network that fails
        // that check is neither registered nor added to failedNetworks.
        if (!AdUtils.classesExist(adapterParams.getRequiredClasses())) {
            if (adapterParams.isOptional()) {
                failedNetworks.add(adapterParams);
            } else {
                String message = String.format("ERROR: %s not found", AdUtils.formatName(adapterParams.getName()));
                com.appodeal.ads.utils.Log.log("Network", "Error", String.format("%s not found", AdUtils.formatName(adapterParams.getName())));
                AdUtils.showError(context, message);
            }
        } else {
            if (CacheUtils.isNetworkAvailable(context, adapterParams)) {
                registerNetwork(context, adapterParams);
            }
        }

        onNetworkLoaded(context);
    }

    private void skipNetwork(Context context, AdapterParams adapterParams) {
        failedNetworks.add(adapterParams);
        onNetworkLoaded(context);
    }

    @VisibleForTesting
    void onNetworkLoaded(Context context) {
        //We finish all network verification and network registrations.
        pendingCount--;
        // Example: with three networks, the third completed check brings the count from 1 to 0 and
        // triggers onNetworksLoaded once.
        if (pendingCount == 0) {
            CacheUtils.onNetworksLoaded(context, this);
        }
    }

    private void registerNetwork(Context context, AdapterParams adapterParams) {
        try {
            NetworkAdapter adapter = adapterParams.createAdapter();
            // A null adapter is silently not registered. An exception after the add leaves the
            // adapter registered and is only logged.
            if (adapter != null) {
                initializedNetworks.add(adapter);
                adapter.setLogging(com.appodeal.ads.utils.Log.level != com.appodeal.ads.utils.Log.LogLevel.none);
                String sdkVersion = adapter.getSdkVersion();
                if (sdkVersion != null) {
                    com.appodeal.ads.utils.Log.log("Network", "Info", String.format("%s - ver. %s", AdUtils.formatName(adapter.getNetworkName()), sdkVersion),
                            com.appodeal.ads.utils.Log.LogLevel.verbose);
                }
                String[] activityNames = ActivityInfoValidator.getActivityNames(adapter.getActivities());
                // Names from every registered network accumulate in the shared
                // CacheUtils.activityNames collection.
                CacheUtils.activityNames.addAll(Arrays.asList(activityNames));
                // Each activity the network needs is looked up in the app's manifest and checked.
                for (ActivityInfoValidator validator : adapter.getActivities()) {
                    validator.validate(context);
                }
            }
        } catch (Exception e) {
            com.appodeal.ads.utils.Log.log(e);
        }
    }

    public NetworkAdapter getNetwork(String networkName) {
        for (NetworkAdapter network : initializedNetworks) {
            // Returns the first adapter with an exactly equal name, or null when none matches.
            if (network.getNetworkName().equals(networkName)) {
                return network;
            }
        }
        return null;
    }

    public synchronized Set<NetworkAdapter> getNetworks() {
        // Returns the live set, not a copy, so callers see later registrations and removals.
        return initializedNetworks;
    }

    ArrayList<String> getPendingNames() {
        // A copy, so later changes do not affect the returned list.
        return new ArrayList<>(pendingNames);
    }

    void removeNetwork(String networkName) {
        removedNames.add(networkName);
        pendingNames.remove(networkName);
        // When no adapter of that name is registered, getNetwork gives null and nothing is removed
        // from initializedNetworks.
        initializedNetworks.remove(getNetwork(networkName));
    }

    private boolean isRemoved(String networkName) {
        return removedNames.contains(networkName);
    }

    private boolean hasNetworkData(String networkName) {
        for (AdapterParams adapterParams : networkDatas) {
            if (adapterParams.getName().equals(networkName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSkipped(String adapterName) {
        // Example: a name passed to removeNetwork, or one absent from networkDatas, counts as
        // skipped even if it was never loaded.
        return isRemoved(adapterName) || !hasNetworkData(adapterName);
    }

    public Set<AdapterParams> getFailedNetworks() {
        return failedNetworks;
    }

}
