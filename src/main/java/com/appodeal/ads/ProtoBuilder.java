package com.appodeal.ads;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.config.Account;
import com.appodeal.ads.config.AdConfig;
import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.config.Device;
import com.appodeal.ads.config.Location2;
import com.appodeal.ads.config.Sdk;
import com.appodeal.ads.config.Session;
import com.appodeal.ads.config.Timing;

/**
 * Builds the AdConfig envelope every API request carries, and sends the statistics of a finished
 * load. Data the consent rules forbid is left out: a field whose key ConsentManager restricts stays
 * unset, and the location is added only while ConsentManager hands it out.
 */
class ProtoBuilder {

    static AdConfig.Builder createRequestBuilder(Context context, @Nullable AdRequest adRequest,
                                                 @Nullable AdObject adObject, double price) {
        AdConfig.Builder builder = AdConfig.newBuilder()
                .setAccount(Account.newBuilder()
                        .setAppKey(valueOf(AppodealSettingsHolder.getInstance().getAppKey())).build())
                .setSdk(Sdk.newBuilder().setVersion(valueOf(Appodeal.getVersion())).build())
                .setDevice(createDevice())
                .setSession(Session.newBuilder()
                        .setId(Appodeal.getSessionManager().getSessionId())
                        .setStart(Appodeal.getSessionManager().getSessionStart()).build())
                // The ads package has its own Privacy (the privacy settings), so this one is named
                // in full.
                .setPrivacy(com.appodeal.ads.config.Privacy.newBuilder()
                        .setGdpr(ConsentManager.isGdprApplicable())
                        .setConsent(ConsentManager.isCollectionAllowed()).build())
                .setTimestamp(System.currentTimeMillis());
        Location2 location = createLocation(context);
        if (location != null) {
            builder.setLocation(location);
        }
        // The envelope has no price field; price is accepted for the callers' sake only.
        if (adObject != null) {
            builder.setLabel(valueOf(adObject.getLabel()));
            builder.setTag(valueOf(adObject.getTag()));
        }
        return builder;
    }

    /**
     * Sends the Stats request for a finished load. The request writes its own timing.
     */
    static void trackLoad(@NonNull AdRequest adRequest, @Nullable AdObject adObject) {
        Timing.Builder timing = Timing.newBuilder().setRequestId(valueOf(adRequest.getRequestId()));
        adRequest.writeParams(timing);
        new ApiRequest.Builder<Timing, Object>(ApiRequest.RequestType.Stats)
                .setData(timing.build())
                .setAdRequest(adRequest)
                .setAdObject(adObject)
                .buildAndExecute();
    }

    private static Device createDevice() {
        Device.Builder device = Device.newBuilder();
        if (isAllowed("ifa")) {
            // The advertising id is all zeros while restricted.
            device.setIfa(valueOf(ConsentManager.getAdvertisingId()));
        }
        if (isAllowed("os_version")) {
            device.setOsVersion(valueOf(Build.VERSION.RELEASE));
        }
        if (isAllowed("model")) {
            device.setModel(valueOf(Build.MODEL));
        }
        return device.build();
    }

    @Nullable
    private static Location2 createLocation(Context context) {
        // Null while restricted or when no location is known.
        Location location = context != null ? ConsentManager.getLocation(context) : null;
        if (location == null) {
            return null;
        }
        Location2.Builder builder = Location2.newBuilder();
        if (isAllowed("lt")) {
            builder.setLt(1);
        }
        if (isAllowed("lat")) {
            builder.setLat(location.getLatitude());
        }
        if (isAllowed("lon")) {
            builder.setLon(location.getLongitude());
        }
        return builder.build();
    }

    private static boolean isAllowed(String key) {
        return !ConsentManager.isKeyRestricted(key);
    }

    /**
     * Message strings cannot hold null; null goes out as unset.
     */
    private static String valueOf(@Nullable String value) {
        return value != null ? value : "";
    }
}
