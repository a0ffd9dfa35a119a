/*
 * Pushes a changed consent to the network adapters that accept one outside a load.
 * getRegisteredNetworks gathers adapters from the NetworkLoader of each type in AD_TYPES into one
 * ordered set. onConsentChanged then walks that set and calls each adapter's consent method,
 * chosen by its class. The StartApp, Mintegral, Chartboost and Unity Ads calls need a context, so
 * they are skipped while Appodeal.context is null. An adapter of any other class is left
 * untouched.
 */
package com.appodeal.ads;

import android.content.Context;

import com.appodeal.ads.networks.ChartboostNetwork;
import com.appodeal.ads.networks.InMobiNetwork;
import com.appodeal.ads.networks.MeldeZoNetwork;
import com.appodeal.ads.networks.MintegralNetwork;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.appodeal.ads.networks.StartAppNetwork;
import com.appodeal.ads.networks.TapjoyNetwork;
import com.appodeal.ads.networks.UnityAdsNetwork;
import com.appodeal.ads.networks.VungleNetwork;
import com.appodeal.ads.networks.YandexNetwork;
import com.appodeal.ads.utils.AdItemListBuilder;
import com.appodeal.ads.utils.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands a changed consent to the networks already registered that take one outside their loads
 * (the others read ConsentManager at their next load).
 */
class ConsentUpdater {
    /**
     * Ad types whose loaders are asked for adapters. InterstitialRequest reports 3 and MrecRequest
     * reports 256.
     */
    private static final int[] AD_TYPES = {2, 3, 4, 128, 256, 512};

    static void onConsentChanged() {
        // The context is read once, so every adapter in this pass sees the same value, null
        // included.
        Context context = Appodeal.context;
        for (NetworkAdapter network : getRegisteredNetworks()) {
            try {
                // The first class that matches wins. With a null context the four context-taking
                // branches are false, so such an adapter matches nothing and gets no update in
                // this pass.
                if (network instanceof MeldeZoNetwork) {
                    ((MeldeZoNetwork) network).updateConsent();
                } else if (network instanceof MyTargetNetwork) {
                    ((MyTargetNetwork) network).syncUserConsent();
                } else if (network instanceof YandexNetwork) {
                    ((YandexNetwork) network).updateUserConsent();
                } else if (network instanceof InMobiNetwork) {
                    ((InMobiNetwork) network).syncGdprConsent();
                } else if (context != null && network instanceof StartAppNetwork) {
                    ((StartAppNetwork) network).applyUserConsent(context);
                } else if (context != null && network instanceof MintegralNetwork) {
                    ((MintegralNetwork) network).setUserPrivateInfo(context);
                } else if (network instanceof VungleNetwork) {
                    ((VungleNetwork) network).updateConsent();
                } else if (network instanceof TapjoyNetwork) {
                    ((TapjoyNetwork) network).applyTapjoyConsent();
                } else if (context != null && network instanceof ChartboostNetwork) {
                    ((ChartboostNetwork) network).updatePrivacyConsent(context);
                } else if (context != null && network instanceof UnityAdsNetwork) {
                    ((UnityAdsNetwork) network).applyGdprConsent(context);
                }
            } catch (Exception e) {
                // One network's failure does not keep the consent from the others.
                Log.log(e);
            }
        }
    }

    /**
     * The networks registered by the managers of every ad type, each once.
     */
    private static Set<NetworkAdapter> getRegisteredNetworks() {
        // LinkedHashSet keeps adapters in first-seen order across AD_TYPES and keeps entries that
        // are equal under equals only once.
        Set<NetworkAdapter> networks = new LinkedHashSet<>();
        for (int adType : AD_TYPES) {
            NetworkLoader networkLoader = AdItemListBuilder.getNetworkLoader(adType);
            // A type with no loader adds nothing. When every loader is null the set stays empty
            // and onConsentChanged does nothing.
            if (networkLoader != null) {
                networks.addAll(networkLoader.getNetworks());
            }
        }
        return networks;
    }
}
