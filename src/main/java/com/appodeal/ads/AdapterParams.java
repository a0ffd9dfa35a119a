/*
 * Describes one ad network to the SDK: its name, the manifest components, keys, classes and
 * permissions it needs, and a factory for its NetworkAdapter. Every array and list defaults to
 * empty and isOptional defaults to true, so a subclass overrides only what its network needs.
 * NetworkAdapter's constructor reads the name, the user-data flag, activities, keys and services
 * from these getters.
 */
package com.appodeal.ads;

import android.util.Pair;

import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.RequiredComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterParams {
    public abstract String getName();

    public String[] getExtraKeys() {
        return new String[0];
    }

    public ActivityInfoValidator[] getActivities() {
        return new ActivityInfoValidator[0];
    }

    public String[] getHiddenKeys() {
        return new String[0];
    }

    public RequiredComponent[] getRequiredComponents() {
        return new RequiredComponent[0];
    }

    /**
     * Classes the network's SDK must have on the class path.
     */
    public String[] getRequiredClasses() {
        return new String[0];
    }

    /**
     * An optional network whose classes are missing is skipped quietly.
     */
    public boolean isOptional() {
        return true;
    }

    public String[] getPermissions() {
        return new String[0];
    }

    public String[] getReceivers() {
        return new String[0];
    }

    public String[] getProviders() {
        return new String[0];
    }

    public String[] getRequiredKeys() {
        return new String[0];
    }

    public String[] getOptionalKeys() {
        return new String[0];
    }

    public List<Pair<String, Pair<String, String>>> getServices() {
        // A new list is built on each call, so no caller shares a mutable default.
        return new ArrayList<>();
    }

    public boolean requiresUserData() {
        return false;
    }

    /**
     * Each call builds an adapter, and that adapter's constructor takes this object's values.
     */
    public abstract NetworkAdapter createAdapter();
}
