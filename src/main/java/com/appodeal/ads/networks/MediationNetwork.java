package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;

/**
 * The "mediation" entry of the native network list. It offers no ad of its own: every factory
 * keeps the base's null, and a load reports no fill.
 */
public class MediationNetwork extends NetworkAdapter<Object> {

    public MediationNetwork(AdapterParams params) {
        super(params);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest request, @NonNull AdParams adParams, @NonNull NativeParamsListener<Object> callback) {
        callback.onFailed(LoadingError.NoFill);
    }

    public static class Builder extends AdapterParams {

        @Override
        public String getName() {
            return "mediation";
        }

        @Override
        public NetworkAdapter createAdapter() {
            return new MediationNetwork(this);
        }
    }
}
