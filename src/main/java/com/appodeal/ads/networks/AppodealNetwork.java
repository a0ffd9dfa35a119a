/*
 * Registers Appodeal's own native ads as a network. It creates only native loaders, and loadAd
 * reads nothing from the config: it passes an empty AppodealRequest to the callback straight away.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdParams;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeParamsListener;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.native_ad.AppodealNativeLoader;

import org.json.JSONException;

public class AppodealNetwork extends NetworkAdapter<AppodealNetwork.AppodealRequest> {

    public AppodealNetwork(AdapterParams params) {
        super(params);
    }

    /**
     * Empty marker type; it carries no data and fills the adapter's request type parameter.
     */
    public static final class AppodealRequest {

    }

    @Nullable
    @Override
    public NativeAdLoader createNativeAd(AdParams adParams) {
        return new AppodealNativeLoader(this);
    }

    @Override
    protected void loadAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull AdParams adParams, @NonNull NativeParamsListener<AppodealRequest> callback) throws JSONException {
        // No config key is read, so this load cannot throw JSONException.
        callback.addParams(new AppodealRequest());
    }

    /**
     * Overrides only the name and adapter creation; this provider declares no activities or
     * required classes.
     */
    public static class AppodealProvider extends AdapterParams {

        @Override
        public String getName() {
            return "appodeal";
        }

        @Override
        public NetworkAdapter createAdapter() {
            return new AppodealNetwork(this);
        }
    }
}
