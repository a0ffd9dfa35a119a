package com.appodeal.ads;

import android.util.Pair;

import com.appodeal.ads.utils.ActivityInfoValidator;
import com.appodeal.ads.utils.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one network adapter. Each optional getter returns a new empty array or list, so
 * subclasses override only what applies. requiresUserData defaults to false.
 */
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

    public ServiceConfig[] getUnits() {
        return new ServiceConfig[0];
    }

    public String[] getRequiredKeys() {
        return new String[0];
    }

    public String[] getOptionalKeys() {
        return new String[0];
    }

    public List<Pair<String, Pair<String, String>>> getMediaSources() {
        return new ArrayList<>();
    }

    public boolean requiresUserData() {
        return false;
    }

    public abstract NetworkAdapter createAdapter();
}
